/*
 * Response envelope whose data key maps to a UserData holding user info and a token; getUserData
 * returns null when the reply has no data object.
 */
package com.cynerix.modules.login.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.google.gson.annotations.SerializedName;

public class PasswordResponse extends ResponseMetadata {


    @SerializedName("data")
    private UserData userData;

    public UserData getUserData() {
        return userData;
    }

    @Override
    public String toString() {
        return "RegisterResponse{" +
                "userInfo=" + userData +
                '}';
    }
}
