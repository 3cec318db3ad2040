package com.cynerix.modules.nativestore.view_models;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

/**
 * Moved out of ProductDetailViewModel, whose callers and the Retrofit interfaces share it.
 */
public class ResponsePackagePurchased extends ResponseMetadata {
    @SerializedName(value = "Data", alternate = "data")
    PackagePurchased data;

    public PackagePurchased getPackagePurchased() {
        return data;
    }
}
