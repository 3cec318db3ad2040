package com.cynerix.app;

/** The like's undo endpoint. */
public final class UnlikeConstants {
    private UnlikeConstants() {
    }

    public static final String UNLIKE = "post_actions/unlike";
}
