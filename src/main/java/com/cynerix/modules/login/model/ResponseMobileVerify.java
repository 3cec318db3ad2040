/*
 * Send-OTP reply envelope. sendOtp checks the inherited success flag, then reads getData() for the
 * uuid, sender list and template; on failure only responseMessage is used.
 */
package com.cynerix.modules.login.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.google.gson.annotations.SerializedName;

public class ResponseMobileVerify extends ResponseMetadata {

    @SerializedName("data")
    private MobileVerifyData data;

    public MobileVerifyData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseMobileVerify{" +
                "data=" + data +
                '}';
    }
}
