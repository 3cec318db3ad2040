package com.cynerix.modules.nativestore.view_models;

import com.google.gson.annotations.SerializedName;

/**
 * One place that the pin code lookup answers with: its city and state.
 */
public class PincodeApiResponse {

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }
}
