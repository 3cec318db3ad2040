/*
 * Gson model of a forum post reply: each annotated field is filled from the JSON key named in its
 * annotation, and the getters only hand those values back unchanged.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostResponse extends BaseDiscourseResponse{

    @SerializedName("id")
    private String id;

    @SerializedName("avatar_template")
    private String avatarTemplate;

    @SerializedName("post_number")
    private String postNumber;

    @SerializedName("cooked")
    private String formattedText;

    /**
     * Read from created_i as a long, and getCreatedAt returns it with no unit conversion in this
     * class.
     */
    @SerializedName("created_i")
    private long createdAt;

    @SerializedName("recent_posts")
    private List<PostData> recentPosts;

    public String getAvatarTemplate() {
        return avatarTemplate;
    }

    public String getPostNumber() {
        return postNumber;
    }

    public List<PostData> getRecentPosts() {
        return recentPosts;
    }

    /**
     * Covers only the id, the avatar template and the recent posts, so the text, post number and
     * time never show up in logs.
     */
    @Override
    public String toString() {
        return "PostResponse{" +
                "id=" + id +
                "avatar_template=" + avatarTemplate +
                "recentPosts=" + recentPosts +
                '}';
    }

    public String getId() {
        return id;
    }

    /** The post's text as the server formatted it (HTML). */
    public String getFormattedText() {
        return formattedText;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
