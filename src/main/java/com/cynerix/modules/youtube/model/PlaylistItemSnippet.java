package com.cynerix.modules.youtube.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The snippet of a playlist entry. The sync asks only for snippet(position).
 */
public class PlaylistItemSnippet implements Serializable {

    @SerializedName("position")
    private int position;

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "PlaylistItemSnippet{" +
                "position=" + position +
                '}';
    }
}
