package com.cynerix.app;

/** The likes/comments (LCS) server's topic query ("topic_ids=..." follows). */
public final class LcsEndpoints {
    private LcsEndpoints() {
    }

    public static final String TOPICS_URL = AppConfig.BASE_URL + "lcs/topics?";
}
