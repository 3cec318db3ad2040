/*
 * Maps a sync response whose "data" array is parsed into a list of WatchRecord entries.
 */
package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.List;

public class VideoSyncResponse extends ResponseMetadata {

    @SerializedName("data")
    private List<WatchRecord> list;

    /**
     * @return The list
     */
    public List<WatchRecord> getList() {
        return list;
    }

    /**
     * Returns the same list as getList.
     */
    public List<WatchRecord> getData() {
        return list;
    }

    @Override
    public String toString() {
        return "VideoSyncResponse{" +
                "list=" + list +
                '}';
    }
}
