package com.cynerix.modules.nativestore.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One post office that a pin code lookup answers with: its name, district and state.
 */
public class PinCodeData {

    @SerializedName("Name")
    public String name;

    @SerializedName("District")
    public String district;

    @SerializedName("State")
    public String state;
}
