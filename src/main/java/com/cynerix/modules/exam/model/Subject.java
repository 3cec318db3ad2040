package com.cynerix.modules.exam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A quiz subject of an exam in one language.
 */
public class Subject implements Serializable {

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "exi")
    private String examId;

    @SerializedName(value = "dpn")
    private String displayName;

    @SerializedName(value = "lni")
    private String languageId;

    @SerializedName(value = "tmb")
    private String thumbnail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String toString() {
        return "Subject [id=" + id + ", examId=" + examId + ", displayName=" + displayName + "]";
    }
}
