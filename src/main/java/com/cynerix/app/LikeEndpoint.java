package com.cynerix.app;

/** Where a like of a topic goes. */
public final class LikeEndpoint {
    private LikeEndpoint() {
    }

    public static final String URL = AppConfig.BASE_URL + "lcs/like";
}
