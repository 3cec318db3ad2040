package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

/** What a video download request carries as its data: the package it belongs to and the video's JSON. */
public class VideoResource {

    @SerializedName("packageId")
    private int packageId;

    @SerializedName("metadata")
    private String metadata;

    public int getPackageId() {
        return packageId;
    }

    public String getMetadata() {
        return metadata;
    }
}
