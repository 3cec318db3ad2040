package com.cynerix.app.model;

import com.cynerix.modules.appalert.model.AppAlertPopupAction;

import java.io.Serializable;

import serialization.ApiField;

public class PromotionCardData implements Serializable {
    @Override
    public String toString() {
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

    @ApiField("url")
    private String url;

    @ApiField("title")
    private String title;

    /**
     * The JSON key is "des", not the field name, so renaming the field keeps the mapping but
     * changing the annotation breaks it.
     */
    @ApiField("des")
    private String description;

    @ApiField("button")
    private String button;

    @ApiField("thumb")
    private String thumbnail;

    @ApiField("otype")
    private String openType;

    /**
     * Nested object; it must also be Serializable or serializing this card fails.
     */
    @ApiField("aai")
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
