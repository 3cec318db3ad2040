package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One video of a recorded course, as the package detail lists it, with the watch progress the app
 * keeps for it (watch time, timestamp, completion) and its sync type (0 = not yet sent, 1 = sent).
 */
public class VideoItem implements Serializable {

    @SerializedName("contentId")
    private String contentId;

    @SerializedName("videoUrl")
    private String videoUrl;

    @SerializedName("videoPath")
    private String videoPath;

    @SerializedName("totalDuration")
    private long totalDuration;

    @SerializedName("state")
    private int state;

    @SerializedName("wt")
    private long watchTime;

    @SerializedName("ts")
    private long timestamp;

    @SerializedName("completed")
    private boolean completed;

    @SerializedName("syncType")
    private int syncType;

    public String getContentId() {
        return contentId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public int getState() {
        return state;
    }

    public long getWatchTime() {
        return watchTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }
}
