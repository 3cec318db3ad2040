/*
 * Serializable record of one material tied to an exam and a language, filled by Gson from a JSON
 * object whose short keys map onto the named fields; it only holds values, with plain getters and
 * setters and no checks.
 */
package com.cynerix.modules.exam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a String, so instances serialize with no extra handling.
 */
public class Material implements Serializable {

    /**
     * The serialized names are the wire format: a field can be renamed freely, but changing a
     * value string stops Gson from reading that key.
     */
    @SerializedName(value = "id")
    private String id;

    @SerializedName(value="exi")
    private String examId;

    @SerializedName(value="dpn")
    private String displayName;

    @SerializedName(value="lni")
    private String languageId;

    @SerializedName(value="wbl")
    private String webLink;

    @SerializedName(value="tmb")
    private String thumbnail;

    @SerializedName(value="tmt")
    private String tmt;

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

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTmt() {
        return tmt;
    }

    public void setTmt(String tmt) {
        this.tmt = tmt;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    @Override
    public String toString() {
        return "Material [id=" + id + ", examId=" + examId + ", displayName=" + displayName + ", languageId="
                + languageId + ", webLink=" + webLink + ", thumbnail=" + thumbnail + "]";
    }
}
