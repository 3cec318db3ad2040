/*
 * Gson-mapped, serializable entry of a notifications response. Post details sit in the nested data
 * object, which getParentPost and isNotCategorySix read through; when data is absent, they give no
 * parent post and false.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationData implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("notification_type")
    private int notificationType;

    @SerializedName("read")
    private boolean read;

    @SerializedName("topic_id")
    private String topicId;

    @SerializedName("slug")
    private String slug;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("data")
    private NotificationMetaData data;

    /** Whether the post it is about is an answer to a doubt (else a comment). */
    @SerializedName("is_answer")
    private boolean answer;

    public String getAvatar() {
        return avatar;
    }

    public NotificationMetaData getData() {
        return data;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public String getParentPost() {
        return data == null ? null : data.getParentPost();
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * True only when data exists and its category id is not 6; a missing category_id deserializes
     * to 0 and so counts as true.
     */
    public boolean isNotCategorySix() {
        return data != null && data.getCategoryId() != 6;
    }

    public String getId() {
        return id;
    }

    public boolean isAnswer() {
        return answer;
    }

    public boolean isRead() {
        return read;
    }

    @Override
    public String toString() {
        // Fields run together with no separator, as in id=5notificationType=2read=true..., and
        // answer is left out.
        return "NotificationData{" +
                "id=" + id +
                "notificationType=" + notificationType +
                "read=" + read +
                "topicId=" + topicId +
                "slug=" + slug +
                "avatar=" + avatar +
                "data=" + data +
                "}";
    }
}
