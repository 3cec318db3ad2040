package com.cynerix.modules.videos;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import vo.c_2;

/**
 * Response whose payload is a single int read from "data".
 */
public class SingleViewResponse extends ResponseMetadata {

    @c_2("data")
    private int data;

    public int getData() {
        return data;
    }
}
