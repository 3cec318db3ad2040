package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A chapter of a recorded course (or the one chapter a live-class package keeps): its videos.
 */
public class VideoChapter implements Serializable {

    @SerializedName("videos")
    private List<VideoItem> videos;

    @SerializedName("name")
    private String name;

    @SerializedName("completedCount")
    private int completedCount;

    public List<VideoItem> getVideos() {
        return videos;
    }

    public String getName() {
        return name;
    }

    public void setVideos(List<VideoItem> videos) {
        this.videos = videos;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }
}
