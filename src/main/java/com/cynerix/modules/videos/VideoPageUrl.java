package com.cynerix.modules.videos;

import com.cynerix.app.AppConfig;

/**
 * The storefront's web page of a course video, opened with the video's id and its package id.
 */
public class VideoPageUrl {
    public static final String URL = AppConfig.BASE_STOREFRONT_URL + "video-page";
}
