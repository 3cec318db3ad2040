package com.cynerix.modules.coin.pojo;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import coinmodel.Companion;

import com.google.gson.annotations.SerializedName;

public class AttendanceResponse extends ResponseMetadata {

    /**
     * Maps the response's "data" field onto a Companion.
     */
    @SerializedName("data")
    private Companion data;

    public Companion getData() {
        return data;
    }
}
