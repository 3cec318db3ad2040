package com.cynerix.modules.timeline.model;

import java.io.Serializable;

/**
 * Notification row shown in the timeline.
 */
public class NotifData implements Serializable {
    private String title;
    private String id;
    private int type;
    private boolean isDoubt;
    private boolean isRead;
    private String postId;
    private String topicId;
    private String name;
    private String avatar;
    private String parentPost;
    private long time;
    private boolean isAnswer;

    /**
     * The img argument is stored as avatar and read as isRead. Argument order matters because
     * several neighbouring parameters share a type.
     */
    public NotifData(String title, String id, int type, boolean isDoubt, String postId, String topicId, String name, String img, String parentPost, boolean read, long time) {
        this.title = title;
        this.id = id;
        this.type = type;
        this.isDoubt = isDoubt;
        this.postId = postId;
        this.topicId = topicId;
        this.name = name;
        this.avatar = img;
        this.parentPost = parentPost;
        this.isRead = read;
        this.time = time;
    }

    /**
     * A forum notification as the notification sync reads it: about the post postId (an answer when
     * isAnswer) of the doubt topicId, a reply when it has a parent post.
     */
    public NotifData(String id, int type, boolean isAnswer, String postId, String topicId, String name, String avatar, String parentPost) {
        this(null, id, type, false, postId, topicId, name, avatar, parentPost, false, 0);
        this.isAnswer = isAnswer;
    }

    public int getType() {
        return type;
    }

    public boolean isAnswer() {
        return isAnswer;
    }

    /** The doubt (topic) the notification is about. */
    public String getDoubtId() {
        return topicId;
    }

    public String getParentPostId() {
        return parentPost;
    }

    /** The post when it is a reply (it has a parent post), else null. */
    public String getCommentId() {
        return parentPost == null || parentPost.isEmpty() ? null : postId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getParentPost() {
        return parentPost;
    }

    public String getPostId() {
        return postId;
    }

    public long getTime() {
        return time;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
