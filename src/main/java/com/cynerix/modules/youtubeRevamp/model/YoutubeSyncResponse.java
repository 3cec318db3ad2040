package com.cynerix.modules.youtubeRevamp.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.List;

import vo.c_2;

public class YoutubeSyncResponse extends ResponseMetadata {
    @c_2("data")
    private List<VideoState> list;

    public List<VideoState> getList() {
        return list;
    }

    /**
     * Needs a non-null list. A response without "data" leaves it null and the loop throws. Entries
     * are joined with no separator.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (VideoState vs : list) {
            sb.append(vs);
        }
        return sb.toString();
    }

    public class VideoState {
        @c_2("pid")
        public int packageId;
        @c_2("ts")
        public long timestamp;
        @c_2("vid")
        public String videoId;
        /**
         * Only watchTime has a getter. totalWatchTime is read only by toString.
         */
        @c_2("twt")
        private long totalWatchTime;
        @c_2("wt")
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
