package com.cynerix.modules.exam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One YouTube playlist of an exam: its id, the name shown for it, its picture and its language. */
public class YoutubeVideosPlaylist implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("displayName")
    private String displayName;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("languageId")
    private String languageId;

    public YoutubeVideosPlaylist() {
    }

    public YoutubeVideosPlaylist(String id, String displayName, String thumbnail, String languageId) {
        this.id = id;
        this.displayName = displayName;
        this.thumbnail = thumbnail;
        this.languageId = languageId;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLanguageId() {
        return languageId;
    }
}
