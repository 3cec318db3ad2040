package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A recorded class's discussion: its counts, its latest comments and the users who posted it. */
public class RecordedSession {

    @SerializedName("_id")
    private String id;

    @SerializedName("comments")
    private List<Comment> comments = new ArrayList<>();

    @SerializedName("stats")
    private Stats stats;

    @SerializedName("userInfo")
    private UserInfo userInfo;

    public String getId() {
        return id;
    }

    public List<Comment> getComments() {
        return comments == null ? new ArrayList<>() : comments;
    }

    public Stats getStats() {
        return stats;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class Comment {
        @SerializedName("text")
        private String text;
        /** Seconds since the epoch. */
        @SerializedName("timestamp")
        private long timestamp;
        @SerializedName("status")
        private Status status = new Status();
        @SerializedName("images")
        private List<Image> images = new ArrayList<>();

        public String getText() {
            return text;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public Status getStatus() {
            return status == null ? new Status() : status;
        }

        public List<Image> getImages() {
            return images == null ? new ArrayList<>() : images;
        }
    }

    public static class Status {
        @SerializedName("deleted")
        private boolean deleted;

        public boolean isDeleted() {
            return deleted;
        }
    }

    public static class Image {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class Stats {
        @SerializedName("liked")
        private boolean liked;
        @SerializedName("commentCount")
        private int commentCount;
        @SerializedName("likeCount")
        private int likeCount;

        public boolean isLiked() {
            return liked;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public int getLikeCount() {
            return likeCount;
        }
    }

    public static class UserInfo {
        @SerializedName("users")
        private List<User> users = new ArrayList<>();

        public List<User> getUsers() {
            return users == null ? new ArrayList<>() : users;
        }
    }

    public static class User {
        @SerializedName("name")
        private String name;
        @SerializedName("imageUrl")
        private String imageUrl;

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
