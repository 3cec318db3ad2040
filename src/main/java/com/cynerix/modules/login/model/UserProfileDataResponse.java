/*
 * Profile reply envelope whose data key maps straight into a UserInfo; getData returns it as-is,
 * or null when the key is missing.
 */
package com.cynerix.modules.login.model;

import com.cynerix.modules.login.LoginActivity.UserInfo;
import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.google.gson.annotations.SerializedName;

public class UserProfileDataResponse extends ResponseMetadata {
    @SerializedName("data")
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
