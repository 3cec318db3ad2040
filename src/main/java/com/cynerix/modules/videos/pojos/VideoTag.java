package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A topic tag of a video. */
public class VideoTag implements Serializable {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
