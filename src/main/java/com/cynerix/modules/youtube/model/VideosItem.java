/*
 * Gson model for one entry of a videos response, joining id, snippet, statistics and
 * contentDetails. The sync helper builds one table row per item. It uses id both as the row key
 * and as the key into the position map it built from the playlist page, and it reads duration and
 * the two counts from the nested objects.
 */
package com.cynerix.modules.youtube.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideosItem implements Serializable{

    @SerializedName("kind")
    private String kind;

    @SerializedName("id")
    private String id;

    @SerializedName("snippet")
    private VideosItemSnippet snippet;

    @SerializedName("statistics")
    private VideoStatistics statistics;

    @SerializedName("contentDetails")
    private VideoContentDetails contentDetails;

    public String getKind() {
        return kind;
    }

    public String getId() {
        return id;
    }

    public VideosItemSnippet getSnippet() {
        return snippet;
    }

    public VideoStatistics getStatistics() {
        return statistics;
    }

    public VideoContentDetails getContentDetails() {
        return contentDetails;
    }

    @Override
    public String toString() {
        return "VideosItem{" +
                "kind='" + kind + '\'' +
                ", id='" + id + '\'' +
                ", snippet=" + snippet +
                ", statistics=" + statistics +
                ", contentDetails=" + contentDetails +
                '}';
    }

}
