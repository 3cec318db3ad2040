/*
 * Holds one strip card's sort order, title and open type, mapped to and from JSON by Gson under
 * the annotated keys and Java-serializable; the fields are set only by the constructor and read
 * through getters.
 */
package com.cynerix.app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class StripCardData implements Serializable {

    @SerializedName("order")
    private int order;
    @SerializedName("title")
    private String title;
    /**
     * The JSON key is "otype", not the field name, so payloads must use that key.
     */
    @SerializedName("otype")
    private String openType;

    public StripCardData(int order, String title, String openType) {
        this.order = order;
        this.title = title;
        this.openType = openType;
    }

    public String getOpenType() {
        return openType;
    }

    public int getOrder(){
        return order;
    }

    @Override
    public String toString() {
        return "StripCardData{" +
                "order='" + order + '\'' +
                ", title='" + title + '\'' +
                ", openType='" + openType + '\'' +
                '}';
    }

    public String getTitle() {
        return title;
    }
}
