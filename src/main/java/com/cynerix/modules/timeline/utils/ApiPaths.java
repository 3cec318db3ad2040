package com.cynerix.modules.timeline.utils;

/** Forum action paths, relative to the forum APIs' base URL; a post id may follow. */
public final class ApiPaths {
    private ApiPaths() {
    }

    public static final String COMMENT_LIKE_URL = "post_actions/";
    public static final String DOUBT_LIKE_URL = "post_actions/";
    public static final String TIMELINE_LIKE_URL = "post_actions/";
}
