package com.cynerix.modules.login.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import vo.c_2;

/**
 * Response whose "data" payload is a UserData holding user info and a JWT token.
 */
public class PasswordResponse extends ResponseMetadata {


    @c_2("data")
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
