package com.cynerix.app;

/** A doubt's address for its bookmark (the doubt id and /bookmark or /remove_bookmarks follow). */
public final class BookmarkConstants {
    private BookmarkConstants() {
    }

    public static final String BOOKMARK_PATH = "t/";
}
