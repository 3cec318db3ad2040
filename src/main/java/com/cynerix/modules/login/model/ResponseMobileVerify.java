package com.cynerix.modules.login.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import vo.c_2;

/**
 * Reply to a send-OTP request. sendOtp reads getData only after isSuccess returns true.
 */
public class ResponseMobileVerify extends ResponseMetadata {

    @c_2("data")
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
