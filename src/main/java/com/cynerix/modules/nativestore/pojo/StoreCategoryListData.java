/*
 * Maps a reply whose "data" array becomes a list of StoreCategoryData, null if the key is missing.
 */
package com.cynerix.modules.nativestore.pojo;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.nativestore.model.home.StoreCategoryData;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StoreCategoryListData extends ResponseMetadata {

    @SerializedName("data")
    private List<StoreCategoryData> storeCategoryDataArrayList;

    public List<StoreCategoryData> getStoreCategoryDataArrayList() {
        return storeCategoryDataArrayList;
    }
}
