/*
 * A link attached to a post: its url and its file extension, read from the JSON key "extension".
 * PostData compares this extension case-insensitively to detect images.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkSummary implements Serializable {

    @SerializedName(value = "url")
    private String url;

    @SerializedName(value = "extension")
    private String type;


    public LinkSummary(String url, String type) {
        this.url = url;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

}
