/*
 * Data object inside PasswordResponse, with public user info and JWT token fields read straight
 * from the reply.
 */
package com.cynerix.modules.login.model;

import com.cynerix.modules.login.LoginActivity.UserInfo;
import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class UserData implements Serializable {
    @SerializedName("userInfo")
    public UserInfo userInfo;

    @SerializedName("jwtToken")
    public String jwtToken;
}
