package com.cynerix.modules.videos;

import com.cynerix.app.AppConfig;

/**
 * The storefront's web player of a video's stream, opened with the stream's id and its package id.
 */
public class VideoPlayerUrl {
    public static final String URL = AppConfig.BASE_STOREFRONT_URL + "video-player";
}
