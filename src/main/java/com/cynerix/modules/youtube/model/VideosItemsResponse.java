package com.cynerix.modules.youtube.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A videos response: the details of the videos asked for by id.
 */
public class VideosItemsResponse extends ResponseMetadata {

    @SerializedName("items")
    private ArrayList<VideosItem> items;

    public ArrayList<VideosItem> getItems() {
        return items;
    }
}
