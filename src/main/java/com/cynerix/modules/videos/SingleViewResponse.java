/*
 * Maps a response whose "data" field is one integer, beside the fields inherited from
 * ResponseMetadata.
 */
package com.cynerix.modules.videos;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.google.gson.annotations.SerializedName;

public class SingleViewResponse extends ResponseMetadata {

    @SerializedName("data")
    private int data;

    public int getData() {
        return data;
    }
}
