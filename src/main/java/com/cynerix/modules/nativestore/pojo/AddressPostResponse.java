/*
 * Maps a reply whose "data" object holds one saved address.
 */
package com.cynerix.modules.nativestore.pojo;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.google.gson.annotations.SerializedName;

public class AddressPostResponse extends ResponseMetadata {

    @SerializedName("data")
    private AddressRequest addressRequest;

    /**
     * Gson can create the object through this no-argument constructor before filling
     * addressRequest.
     */
    public AddressPostResponse() {
    }

    public AddressRequest getAddressRequest() {
        return addressRequest;
    }
}
