package com.cynerix.modules.search.content.repo.model;

import androidx.databinding.ObservableBoolean;

import com.cynerix.modules.search.content.db.filter.FilterMap;
import com.cynerix.modules.search.content.db.filter.SortMap;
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

    /** Whether the content filter dialog shows this option as chosen. */
    public transient ObservableBoolean isSelected = new ObservableBoolean(false);

    public FilterItem() {
    }

    /** A value of the section [mapId] as the content cache keeps it. */
    public FilterItem(String id, String name, int mapId) {
        this.id = id;
        this.name = name;
        this.mapId = mapId;
    }

    /** A section of the content filter dialog: its id is the section's. */
    public FilterItem(FilterMap filterMap) {
        this(String.valueOf(filterMap.getId()), filterMap.getDisplayName(), filterMap.getId());
    }

    /** An order of the content filter dialog's sort list: its id is the order's index. */
    public FilterItem(SortMap sortMap) {
        this(String.valueOf(sortMap.getId()), sortMap.getDisplayName(), FilterMap.SORT_BY.getId());
    }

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
