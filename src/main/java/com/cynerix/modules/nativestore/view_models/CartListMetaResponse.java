package com.cynerix.modules.nativestore.view_models;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

/**
 * Moved out of CartViewModel, whose callers and the Retrofit interfaces share it.
 */
public class CartListMetaResponse extends ResponseMetadata {
    @SerializedName("data")
    CartData dataResponse;
}
