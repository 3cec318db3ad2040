package com.cynerix.modules.videos;

import com.cynerix.modules.videos.pojos.VideoItem;

/**
 * Helpers the video screens share for a package's videos.
 */
public class Base64Codec {

    /**
     * The stream uri kept with a package's video row: the video's own URL, or "" when it has none
     * (the server sends none for a package the user has not bought).
     */
    public static String buildVideoUri(int packageId, VideoItem videoItem, String url) {
        return url == null ? "" : url;
    }
}
