/*
 * Gson model for a video's contentDetails; duration stays the raw API string, and the sync helper
 * stores it without parsing.
 */
package com.cynerix.modules.youtube.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoContentDetails implements Serializable{

    @SerializedName("duration")
    private String duration;

    public String getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "VideoContentDetails{" +
                "duration='" + duration + '\'' +
                '}';
    }
}
