package com.cynerix.modules.coin.pojo;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import coinmodel.Companion;

import serialization.ApiField;

public class AttendanceResponse extends ResponseMetadata {

    /**
     * Maps the response's "data" field onto a Companion.
     */
    @ApiField("data")
    private Companion data;

    public Companion getData() {
        return data;
    }
}
