/*
 * Response whose data key is read directly as a long expiry value, which stays 0 when the key is
 * absent.
 */
package com.cynerix.modules.login.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.google.gson.annotations.SerializedName;

public class PaidUserDataResponse extends ResponseMetadata {
    @SerializedName("data")
    private long expiryDate;

    public long getExpiryDate() {
        return expiryDate;
    }
}
