package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A chapter of a recorded course (or the one chapter a live-class package keeps): its videos.
 */
public class VideoChapter implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;

    /** What the chapter holds: video (1), live class (2) or PDF (3). */
    @SerializedName("type")
    private int type;

    @SerializedName("videos")
    private List<VideoItem> videos;

    @SerializedName("name")
    private String name;

    @SerializedName("completedCount")
    private int completedCount;

    /** 1-based index of the video played last in this chapter; 0 when none was. */
    @SerializedName("lastPlayedIndex")
    private int lastPlayedIndex;

    public List<VideoItem> getVideos() {
        return videos;
    }

    public String getName() {
        return name;
    }

    public void setVideos(List<VideoItem> videos) {
        this.videos = videos;
    }

    public int getLastPlayedIndex() {
        return lastPlayedIndex;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getLastIndex() {
        return lastPlayedIndex;
    }

    public void setLastPlayedIndex(int lastPlayedIndex) {
        this.lastPlayedIndex = lastPlayedIndex;
    }

    /** The video the user is at in the chapter: the one played last. */
    public void setCurrentPosition(int index) {
        this.lastPlayedIndex = index;
    }

    /** The address of its live class. */
    public String getClassUrl() {
        return url;
    }
}
