package com.cynerix.modules.exam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One exam as listed in one language: the same exam id appears once per language it is offered
 * in, with the name and description in that language.
 */
public class Exam implements Serializable {

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "dpn")
    private String displayName;

    @SerializedName(value = "dsc")
    private String description;

    @SerializedName(value = "lni")
    private String languageId;

    public Exam() {
    }

    public Exam(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    @Override
    public String toString() {
        return "Exam [id=" + id + ", displayName=" + displayName + ", languageId=" + languageId + "]";
    }
}
