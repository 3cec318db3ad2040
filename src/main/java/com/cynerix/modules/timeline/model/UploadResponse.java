package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

/**
 * The forum's answer to a file upload (uploads.json, api/v1/uploadProfilePic): where the file now lives.
 */
public class UploadResponse {

    @SerializedName("url")
    public String url;

    @SerializedName("short_url")
    public String shortUrl;

    /** Where the uploaded image is read (its url). */
    public String getImagePath() {
        return url;
    }
}
