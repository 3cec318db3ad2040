package com.cynerix.modules.paidcontent.video.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One video of a paid chapter: its title and its file's path inside the course storage.
 */
public class PaidVideo implements Serializable
{
    @SerializedName("name")
    private String name;

    @SerializedName("path")
    private String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "PaidVideo{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
