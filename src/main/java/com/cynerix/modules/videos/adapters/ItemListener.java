package com.cynerix.modules.videos.adapters;

/** A tap on the row at a position of the video list (download, delete). */
public interface ItemListener {
    void onSelect(int position);
}
