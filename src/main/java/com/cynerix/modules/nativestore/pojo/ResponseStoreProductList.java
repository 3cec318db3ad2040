/*
 * Maps a reply whose "data" object becomes one StoreProductDataArray, null if the key is missing.
 */
package com.cynerix.modules.nativestore.pojo;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.nativestore.model.StoreProductDataArray;

import com.google.gson.annotations.SerializedName;

public class ResponseStoreProductList extends ResponseMetadata {

    @SerializedName("data")
    private StoreProductDataArray storeProductDataArray;

    public StoreProductDataArray getStoreProductDataArray() {
        return storeProductDataArray;
    }
}
