/*
 * One thumbnail image as Gson reads it: a URL plus pixel width and height. Only the URL has a
 * getter, and toString prints all three values.
 */
package com.cynerix.modules.youtubevideos.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Thumbnail implements Serializable {

    @SerializedName("url")
    private String url;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;


    @Override
    public String toString() {
        return "Thumbnail{" +
                "url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    public String getUrl() {
        return url;
    }
}
