/*
 * Gson-mapped server reply whose "data" field holds the referral count as an int; the success
 * check is inherited from ResponseMetadata.
 */
package com.cynerix.modules.referral.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

public class ResponseReferralCount extends ResponseMetadata {

    @SerializedName("data") private int data;

    public int getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseReferralCount{" + "data=" + data + '}';
    }

}
