package com.cynerix.modules.nativestore.view_models;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

/**
 * data defaults to true, so a response without the field counts as paid.
 */
public class ResponseIsPaid extends ResponseMetadata {
    @SerializedName(value = "Data", alternate = "data")
    boolean data = true;

    public boolean getPaid() {
        return data;
    }
}
