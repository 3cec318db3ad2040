package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A marked stretch of a class recording (times in ms), shown on the player's time bar. */
public class Bookmark implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("startTime")
    private long startTime;

    @SerializedName("endTime")
    private long endTime;

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
