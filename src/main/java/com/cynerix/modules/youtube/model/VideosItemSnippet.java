/*
 * Gson model for a video's snippet. The sync helper stores publishedAt, title and the medium
 * thumbnail URL, and scans tags for the SSC and BANKING values. channelId, description,
 * channelTitle and localized are left out of its fields filter, so they stay null for videos it
 * fetches. Thumbnails is imported from the youtubevideos package.
 */
package com.cynerix.modules.youtube.model;

import com.google.gson.annotations.SerializedName;

import com.cynerix.modules.youtubevideos.model.Thumbnails;

import java.io.Serializable;
import java.util.HashSet;

public class VideosItemSnippet implements Serializable {

    @SerializedName("publishedAt")
    private String publishedAt;

    @SerializedName("channelId")
    private String channelId;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("channelTitle")
    private String channelTitle;

    @SerializedName("localized")
    private Localized localized;

    @SerializedName("thumbnails")
    private Thumbnails thumbnails;

    /**
     * Tags land in a HashSet, so duplicate tags collapse and their order is not kept; the field
     * stays null when the JSON has no tags entry.
     */
    @SerializedName("tags")
    private HashSet<String> tags;

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public Localized getLocalized() {
        return localized;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public HashSet<String> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return "VideosItemSnippet{" +
                "publishedAt='" + publishedAt + '\'' +
                ", channelId='" + channelId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", channelTitle='" + channelTitle + '\'' +
                ", localized=" + localized +
                ", thumbnails=" + thumbnails +
                ", tags=" + tags +
                '}';
    }
}
