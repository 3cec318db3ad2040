package com.cynerix.app;

/** The like action's endpoint. */
public final class LikeConstants {
    private LikeConstants() {
    }

    public static final String LIKE = "post_actions";
}
