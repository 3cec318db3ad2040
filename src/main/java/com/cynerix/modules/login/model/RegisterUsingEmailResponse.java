/*
 * Holds the body of the register-by-email reply, which Gson fills from the JSON fields "jwtToken"
 * and "userInfo" on top of the fields ResponseMetadata carries.
 */
package com.cynerix.modules.login.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.login.LoginActivity;
import com.google.gson.annotations.SerializedName;

public class RegisterUsingEmailResponse extends ResponseMetadata {

    @SerializedName("jwtToken")
    public String jwtToken;

    @Override
    public String toString() {
        // The label printed is "RegisterResponse", not the class name, so log searches should use
        // that text.
        return "RegisterResponse{" +
                "userInfo=" + userInfo +
                ", jwtToken='" + jwtToken + '\'' +
                '}';
    }

    @SerializedName("userInfo")
    public LoginActivity.UserInfo userInfo;
}
