package com.cynerix.app;

/**
 * The storefront's web page of a live class still on air, opened with the class's id and its package id
 * (as {@link com.cynerix.modules.videos.VideoPageUrl} is for a recording).
 */
public class LiveStreamingUrl {
    public static final String BASE_URL = AppConfig.BASE_STOREFRONT_URL + "live-stream";
}
