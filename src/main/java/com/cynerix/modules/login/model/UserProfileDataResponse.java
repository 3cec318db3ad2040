package com.cynerix.modules.login.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import vo.c_2;

/**
 * Profile reply whose "data" payload is a UserInfo.
 */
public class UserProfileDataResponse extends ResponseMetadata {
    @c_2("data")
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
