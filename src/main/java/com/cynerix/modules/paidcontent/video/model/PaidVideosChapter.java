package com.cynerix.modules.paidcontent.video.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A chapter of a paid video subject, with its videos.
 */
public class PaidVideosChapter implements Serializable
{
    @SerializedName("name")
    private String name;

    @SerializedName("videos")
    private List<PaidVideo> videos;

    public String getName() {
        return name;
    }

    public List<PaidVideo> getVideoList() {
        return videos;
    }

    @Override
    public String toString() {
        return "PaidVideosChapter{" +
                "name='" + name + '\'' +
                ", videos=" + videos +
                '}';
    }
}
