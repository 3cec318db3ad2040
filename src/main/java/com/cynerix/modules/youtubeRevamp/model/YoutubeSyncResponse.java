/*
 * Gson model of the watch-state answer: the "data" array becomes a list of VideoState entries, one
 * per video, each read from short JSON keys for package, timestamp, video id and watch times.
 * Source.setSyncState copies an entry's watch time into its own watched duration.
 */
package com.cynerix.modules.youtubeRevamp.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class YoutubeSyncResponse extends ResponseMetadata {
    @SerializedName("data")
    private List<VideoState> list;

    public List<VideoState> getList() {
        return list;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Joins every entry's own toString with no separator between them.
        for (VideoState vs : list) {
            sb.append(vs);
        }
        return sb.toString();
    }

    public class VideoState {
        @SerializedName("pid")
        public int packageId;
        @SerializedName("ts")
        public long timestamp;
        @SerializedName("vid")
        public String videoId;
        @SerializedName("twt")
        private long totalWatchTime;
        /**
         * The "wt" value, exposed through getWatchTime; totalWatchTime has no getter and shows
         * only in toString.
         */
        @SerializedName("wt")
        private long watchTime;

        public String getVideoId() {
            return videoId;
        }

        public long getWatchTime() {
            return watchTime;
        }

        @Override
        public String toString() {
            return "VideoState{" +
                    "packageId=" + packageId +
                    ", videoId = " + videoId +
                    ",ts=" + timestamp +
                    ",twt=" + totalWatchTime +
                    ",watched time = " + watchTime +
                    '}';
        }
    }

}
