/*
 * Maps a reply whose "data" array holds saved addresses and exposes only the last one.
 */
package com.cynerix.modules.nativestore.pojo;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class AddressListResponse extends ResponseMetadata {
    @SerializedName("data")
    private ArrayList<AddressRequest> addressRequestArrayList;

    /**
     * Returns the final element, e.g. index 2 of a three-address list, or null when the list is
     * missing or empty.
     */
    public AddressRequest getLastAddress() {
        if (addressRequestArrayList != null && !addressRequestArrayList.isEmpty()) {
            return addressRequestArrayList.get(addressRequestArrayList.size() - 1);
        }
        return null;
    }
}
