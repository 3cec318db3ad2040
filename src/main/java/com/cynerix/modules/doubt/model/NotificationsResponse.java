package com.cynerix.modules.doubt.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's notifications for the notification inbox: "data" holds the list, each notification its time
 * (seconds), read state, whether it is an answer, and the payload the inbox row shows.
 */
public class NotificationsResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("notifications")
        private List<Notification> notifications;

        public List<Notification> getNotifications() {
            return notifications;
        }
    }

    public static class Notification {
        @SerializedName("created_at")
        private long createdAt;
        @SerializedName("read")
        private boolean read;
        @SerializedName("is_answer")
        private Boolean answer;
        @SerializedName("payload")
        private Payload payload;

        public long getCreatedAt() {
            return createdAt;
        }

        public boolean isRead() {
            return read;
        }

        public Boolean isAnswer() {
            return answer;
        }

        public Payload getPayload() {
            return payload;
        }
    }

    public static class Payload {
        @SerializedName("title")
        private String title;
        @SerializedName("message")
        private String message;
        @SerializedName("image_url")
        private String imageUrl;
        @SerializedName("unread_count")
        private String unreadCount;
        @SerializedName("deep_link")
        private String deepLink;
        @SerializedName("type")
        private String type;
        @SerializedName("topic_id")
        private String topicId;
        @SerializedName("post_id")
        private String postId;
        @SerializedName("user_name")
        private String userName;
        @SerializedName("user_thumb")
        private String userThumb;
        @SerializedName("category")
        private String category;
        @SerializedName("content_type")
        private String contentType;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUnreadCount() {
            return unreadCount;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public String getType() {
            return type;
        }

        public String getTopicId() {
            return topicId;
        }

        public String getPostId() {
            return postId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserThumb() {
            return userThumb;
        }

        public String getCategory() {
            return category;
        }

        public String getContentType() {
            return contentType;
        }
    }
}
