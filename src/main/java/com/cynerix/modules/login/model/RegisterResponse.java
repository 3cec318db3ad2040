package com.cynerix.modules.login.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import vo.c_2;

/**
 * Registration reply carrying user info, two JWT token fields, a verifier token and a
 * details-required flag. All fields are public and read directly.
 */
public class RegisterResponse extends ResponseMetadata {

    @c_2("userInfo")
    public UserInfo userInfo;

    @c_2("jwtToken")
    public String jwtToken;

    @c_2("jwtTokenNew")
    public String jwtTokenNew;

    @c_2("verifierToken")
    public String verifierToken;

    /**
     * Being a primitive boolean, it reads as false when never set.
     */
    @c_2("isUserDetailsRequired")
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
