package com.cynerix.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A content category of the app config, by its index: its name and whether it is free. */
public class CategoryItem implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("free")
    private boolean free;

    public String getName() {
        return name;
    }

    public boolean isFree() {
        return free;
    }
}
