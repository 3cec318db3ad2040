/*
 * Holds the fields of a promotion card as Gson reads them from JSON keys, several of them
 * shortened ("des", "thumb", "otype", "aai"), and exposes them only through getters. The class has
 * no setters and no constructor, so Gson fills the fields by reflection. It is Serializable, so a
 * card can be passed whole, for example in an Intent extra, and toString prints every field for
 * logging.
 */
package com.cynerix.app.model;

import com.cynerix.modules.appalert.model.AppAlertPopupAction;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PromotionCardData implements Serializable {
    @Override
    public String toString() {
        // The nested action is printed through its own toString, and null fields appear as the
        // text null.
        return "PromotionCardData{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", button='" + button + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", openType='" + openType + '\'' +
                ", activityActionInstruction=" + activityActionInstruction +
                '}';
    }

    @SerializedName("url")
    private String url;

    @SerializedName("title")
    private String title;

    /**
     * The JSON key is "des", so renaming the Java field is harmless but changing the annotation
     * stops the description from being parsed.
     */
    @SerializedName("des")
    private String description;

    @SerializedName("button")
    private String button;

    @SerializedName("thumb")
    private String thumbnail;

    @SerializedName("otype")
    private String openType;

    /**
     * This nested object comes from key "aai"; it must itself be Serializable, or Java
     * serialization of a card that holds one fails.
     */
    @SerializedName("aai")
    private AppAlertPopupAction activityActionInstruction;

    public AppAlertPopupAction getActivityActionInstruction() {
        return activityActionInstruction;
    }

    public String getButton() {
        return button;
    }

    public String getDescription() {
        return description;
    }

    public String getOpenType() {
        return openType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
