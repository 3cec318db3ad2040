package com.cynerix.modules.videos;

import android.util.Base64;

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

    /** The uri a package's video is streamed and downloaded from (its row's uri). */
    public static String buildUrl(int packageId, VideoItem videoItem, boolean liveClass) {
        return buildVideoUri(packageId, videoItem, videoItem.getVideoUrl());
    }

    /** The text form (Base64) in which a video row keeps bytes such as an offline licence's key set id. */
    public static String encode(byte[] bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** Whether work of this tag is queued or running (not yet finished) in the app's WorkManager. */
    public static boolean isWorkScheduled(String tag) throws Exception {
        for (androidx.work.WorkInfo info : androidx.work.WorkManager.getInstance(com.cynerix.app.MainApp.getInstance())
                .getWorkInfosByTag(tag).get()) {
            if (!info.getState().isFinished()) {
                return true;
            }
        }
        return false;
    }

    /** The bytes of a value that {@link #encode} wrote. */
    public static byte[] decode(String text) {
        return text == null ? null : Base64.decode(text, Base64.NO_WRAP);
    }
}
