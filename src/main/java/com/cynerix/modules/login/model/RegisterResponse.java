/*
 * Registration reply mapped onto public fields: user info, two JWT strings, a verifier token, and
 * a flag saying whether more user details are needed.
 */
package com.cynerix.modules.login.model;

import com.cynerix.modules.login.LoginActivity.UserInfo;
import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse extends ResponseMetadata {

    @SerializedName("userInfo")
    public UserInfo userInfo;

    @SerializedName("jwtToken")
    public String jwtToken;

    @SerializedName("jwtTokenNew")
    public String jwtTokenNew;

    @SerializedName("verifierToken")
    public String verifierToken;

    /**
     * A primitive boolean, so it stays false whenever the reply omits the key.
     */
    @SerializedName("isUserDetailsRequired")
    public boolean isUserDetailsRequired;

    @Override
    public String toString() {
        return "RegisterResponse{" +
                "userInfo=" + userInfo +
                ", jwtToken='" + jwtToken + '\'' +
                ", jwtTokenNew='" + jwtTokenNew + '\'' +
                ", verifierToken'" + verifierToken + '\'' +
                ", isUserDetailsRequired'" + isUserDetailsRequired + '\'' +
                '}';
    }
}
