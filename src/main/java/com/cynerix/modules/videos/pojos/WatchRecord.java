package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

/**
 * The server's record of one video's watch state for the user: how far it was watched, whether it
 * was completed or bookmarked, and when that was last changed.
 */
public class WatchRecord {

    @SerializedName("videoUrl")
    private String videoUrl;

    @SerializedName("referenceId")
    private String referenceId;

    @SerializedName("watchedTime")
    private long watchedTime;

    @SerializedName("progress")
    private int progress;

    @SerializedName("completed")
    private Boolean completed;

    @SerializedName("bookmarked")
    private Boolean bookmarked;

    @SerializedName("contentId")
    private String contentId;

    @SerializedName("updatedAt")
    private long updatedAt;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public long getWatchedTime() {
        return watchedTime;
    }

    public int getProgress() {
        return progress;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public Boolean getBookmarked() {
        return bookmarked;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getContentId() {
        return contentId;
    }

    /** How far it was watched (ms). */
    public long getPosition() {
        return watchedTime;
    }

    /** The video's status as the server keeps it. */
    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }

    /** The video's id (its content id). */
    public String getVideoId() {
        return contentId;
    }

    /** When the record was last changed (its updatedAt). */
    public long getLastModified() {
        return updatedAt;
    }
}
