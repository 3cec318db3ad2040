package com.cynerix.modules.youtubevideos.model;

import java.io.Serializable;

import vo.c_2;

/**
 * One image size entry inside Thumbnails.
 */
public class Thumbnail implements Serializable {

    @c_2("url")
    private String url;

    @c_2("width")
    private int width;

    @c_2("height")
    private int height;


    /**
     * Used for logging; a missing url prints as "null".
     */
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
