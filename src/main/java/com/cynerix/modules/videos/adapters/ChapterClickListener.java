package com.cynerix.modules.videos.adapters;

/**
 * Told the name of the chapter (or subject) the user picked in a list.
 */
public interface ChapterClickListener {
    void onItemSelected(String name);
}
