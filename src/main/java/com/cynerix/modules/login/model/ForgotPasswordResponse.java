/*
 * Response envelope that adds a ForgotPasswordData, mapped from the data key, to the inherited
 * success flag and message; toString prints all three, with data as null when the key is absent.
 */
package com.cynerix.modules.login.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordResponse extends ResponseMetadata {

    @SerializedName("data")
    private ForgotPasswordData data;

    public ForgotPasswordData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ForgotPasswordResponse{" +
                "data=" + data +
                ", success=" + success +
                ", responseMessage='" + responseMessage + '\'' +
                '}';
    }
}
