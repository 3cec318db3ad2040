package com.cynerix.modules.exam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A content language: its id ("ENGLISH", "HINDI"), the name shown for it and its locale code
 * ("en", "hi").
 */
public class Language implements Serializable {

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "dpn")
    private String displayName;

    @SerializedName(value = "lcl")
    private String locale;

    public Language() {
    }

    public Language(String id, String displayName) {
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

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Language && id != null && id.equals(((Language) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "Language [id=" + id + ", displayName=" + displayName + ", locale=" + locale + "]";
    }
}
