package com.cynerix.modules.videos.pojos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A teacher of a recorded video: the id the faculty screens open by, and the name shown.
 */
public class Faculty implements Serializable {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
