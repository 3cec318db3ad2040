package com.cynerix.modules.youtube.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The localized title and description of a video snippet.
 */
public class Localized implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @Override
    public String toString() {
        return "Localized{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
