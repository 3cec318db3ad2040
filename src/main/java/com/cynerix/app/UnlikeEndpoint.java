package com.cynerix.app;

/** Where taking back a like of a topic goes. */
public final class UnlikeEndpoint {
    private UnlikeEndpoint() {
    }

    public static final String URL = AppConfig.BASE_URL + "lcs/unlike";
}
