package com.cynerix.modules.coin.pojo;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.google.gson.annotations.SerializedName;

public class AttendanceResponse extends ResponseMetadata {

    /**
     * Maps the response's "data" field onto the attendance it credited.
     */
    @SerializedName("data")
    private AttendanceData data;

    public AttendanceData getData() {
        return data;
    }
}
