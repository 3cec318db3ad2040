package com.cynerix.modules.timeline.ui;

/** The outcome of sending a comment or reply: the post's id and an error message (empty on success). */
public class PostResult {
    private final String postId;
    private final String message;

    public PostResult(String postId, String message) {
        this.postId = postId;
        this.message = message;
    }

    public String getPostId() {
        return postId;
    }

    public String getMessage() {
        return message;
    }
}
