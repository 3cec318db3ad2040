/*
 * Gson model for the contentDetails of one playlist item; only the video id is mapped, and
 * toString prints just that id.
 */
package com.cynerix.modules.youtube.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlaylistContentDetails implements Serializable{

    @SerializedName("videoId")
    private String videoId;

    public String getVideoId() {
        return videoId;
    }

    @Override
    public String toString() {
        return "PlaylistContentDetails{" +
                "videoId='" + videoId + '\'' +
                '}';
    }
}
