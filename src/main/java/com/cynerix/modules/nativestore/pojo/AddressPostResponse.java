package com.cynerix.modules.nativestore.pojo;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import vo.ApiField;

/**
 * Holds the single address under "data"; getAddressRequest returns null when that key is absent.
 */
public class AddressPostResponse extends ResponseMetadata {

    @ApiField("data")
    private AddressRequest addressRequest;

    public AddressPostResponse() {
    }

    public AddressRequest getAddressRequest() {
        return addressRequest;
    }
}
