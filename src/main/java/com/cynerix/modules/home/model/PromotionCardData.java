/*
 * Holds one promotion card: title, description, button label, thumbnail, link and open type. It is
 * built either directly or by Gson, whose SerializedName annotations map the short JSON keys onto
 * the fields. It has only getters, so values can't be changed through its methods after
 * construction.
 */
package com.cynerix.modules.home.model;

import com.google.gson.annotations.SerializedName;

public class PromotionCardData
{
    /**
     * Codes for openType, one for each named way of showing url. They are static but not final, so
     * any code can reassign them.
     */
    public static String OPEN_TYPE_WEB_VIEW = "WV";
    public static String OPEN_TYPE_WEB_BROWSER = "WB";
    public static String OPEN_TYPE_YOUTUBE_VIDEO = "YV";

    @SerializedName("tte")
    private String title;

    @SerializedName("des")
    private String description;

    @SerializedName("btn")
    private String button;

    @SerializedName("tmb")
    private String thumbnail;

    @SerializedName("url")
    private String url;

    @SerializedName("oty")
    private String openType;

    /**
     * The argument order differs from the field order, because url comes first, before title.
     */
    public PromotionCardData(String url, String title, String description, String button, String thumbnail, String openType)
    {
        this.url = url;
        this.title = title;
        this.description = description;
        this.button = button;
        this.thumbnail = thumbnail;
        this.openType = openType;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public String getButton()
    {
        return button;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }

    public String getUrl()
    {
        return url;
    }

    public String getOpenType()
    {
        return openType;
    }
}
