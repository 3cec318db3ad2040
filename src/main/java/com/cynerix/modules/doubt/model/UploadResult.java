package com.cynerix.modules.doubt.model;

import com.google.gson.annotations.SerializedName;

/** One uploaded file of a doubt: whether it went up, and where it now lives. */
public class UploadResult {

    @SerializedName("success")
    private boolean success;

    @SerializedName("url")
    private String url;

    public boolean isSuccess() {
        return success;
    }

    public String getUrl() {
        return url;
    }
}
