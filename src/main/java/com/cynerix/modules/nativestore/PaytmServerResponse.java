package com.cynerix.modules.nativestore;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

/**
 * Moved out of OrderConfirmActivity, whose callers and the Retrofit interfaces share it.
 */
public class PaytmServerResponse extends ResponseMetadata {
    @Expose
    @SerializedName("data")
    private PaytmTransactionData response;

    public PaytmTransactionData getData() {
        return response;
    }
}
