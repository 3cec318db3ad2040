package com.cynerix.modules.flutterVideoConsumption;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

/** Whether the user rated a class or video already (null when the server does not say). */
public class RatingStatusResponse extends ResponseMetadata {
    @SerializedName("rated")
    private Boolean rated;

    public Boolean rated() {
        return rated;
    }
}
