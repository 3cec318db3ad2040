/*
 * Holds a response whose JSON "data" array Gson deserializes into a list of store tab entries.
 */
package com.cynerix.modules.nativestore.pojo;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.nativestore.model.home.StoreTabData;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreTabListData extends ResponseMetadata {
    @SerializedName("data")
    private List<StoreTabData> storeTabDataArrayList;

    public List<StoreTabData> getStoreTabDataArrayList() {
        // Returns the stored list itself, which stays null if the payload had no "data" key.
        return storeTabDataArrayList;
    }
}
