/*
 * Gson model for one playlistItems entry, joining its kind, id, snippet and contentDetails. The
 * sync helper reads contentDetails for the video id and the snippet for the playlist position, and
 * skips any item whose contentDetails is null.
 */
package com.cynerix.modules.youtube.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlaylistItem implements Serializable{

    @SerializedName("kind")
    private String kind;

    @SerializedName("id")
    private String id;

    @SerializedName("snippet")
    private PlaylistItemSnippet snippet;

    @SerializedName("contentDetails")
    private PlaylistContentDetails contentDetails;

    public String getKind() {
        return kind;
    }

    public String getId() {
        return id;
    }

    /**
     * The helper's fields filter asks for snippet(position) only, so position is the one snippet
     * value it relies on.
     */
    public PlaylistItemSnippet getSnippet() {
        return snippet;
    }

    public PlaylistContentDetails getContentDetails() {
        return contentDetails;
    }

    @Override
    public String toString() {
        return "PlaylistItem{" +
                "kind='" + kind + '\'' +
                ", id='" + id + '\'' +
                ", snippet=" + snippet +
                ", contentDetails=" + contentDetails +
                '}';
    }
}
