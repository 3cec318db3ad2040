package com.cynerix.modules.timeline.utils;

/** Forum post paths, relative to the forum APIs' base URL; "<id>.json" follows. */
public final class CommentUrls {
    private CommentUrls() {
    }

    public static final String COMMENT_POST_URL = "posts/";
    public static final String DOUBT_POST_URL = "posts/";
    public static final String DOUBT_TOPIC_URL = "posts/";
    public static final String TIMELINE_TOPIC_URL = "posts/";
}
