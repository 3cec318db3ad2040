package com.cynerix.modules.search.content.repo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One value of a content filter facet (a category, course, language, faculty or exam type) with
 * its id and display name.
 */
public class FilterItem {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /** The FilterMap section this value belongs to, set when it is stored. */
    private transient int mapId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }
}
