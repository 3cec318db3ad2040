package com.cynerix.modules.login.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import vo.c_2;

public class PaidUserDataResponse extends ResponseMetadata {
    /**
     * A primitive long, so it stays 0 if never set.
     */
    @c_2("data")
    private long expiryDate;

    public long getExpiryDate() {
        return expiryDate;
    }
}
