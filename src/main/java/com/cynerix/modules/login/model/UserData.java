package com.cynerix.modules.login.model;

import java.io.Serializable;

import vo.c_2;

/**
 * Serializable payload with public user info and JWT token fields.
 */
public class UserData implements Serializable {
    @c_2("userInfo")
    public UserInfo userInfo;

    @c_2("jwtToken")
    public String jwtToken;
}
