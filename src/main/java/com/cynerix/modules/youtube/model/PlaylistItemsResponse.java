package com.cynerix.modules.youtube.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a playlistItems response: the entries, the next page's token and the playlist's
 * total item count.
 */
public class PlaylistItemsResponse extends ResponseMetadata {

    @SerializedName("nextPageToken")
    private String nextPageToken;

    @SerializedName("pageInfo")
    private PageInfo pageInfo;

    @SerializedName("items")
    private ArrayList<PlaylistItem> playlistItems;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public ArrayList<PlaylistItem> getPlaylistItems() {
        return playlistItems;
    }

    public static class PageInfo implements Serializable {

        @SerializedName("totalResults")
        private int totalResults;

        public int getTotalResults() {
            return totalResults;
        }
    }
}
