/*
 * Holds the duration string from a video's contentDetails JSON object, kept as received and not
 * parsed.
 */
package com.cynerix.modules.youtubevideos.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ContentDetails implements Serializable {


    @SerializedName("duration")
    private String duration;

    public String getDuration() {
        return duration;
    }

}
