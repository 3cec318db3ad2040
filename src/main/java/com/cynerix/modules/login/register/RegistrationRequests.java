package com.cynerix.modules.login.register;

import com.facebook.AccessToken;

import org.json.JSONObject;

/**
 * A screen that registers the user from the registration details dialog: with the mobile number
 * (and the uuid of its verified OTP), or, with no number, with the social sign-in that started it.
 */
public interface RegistrationRequests {

    void registerUser(String name, String password, String mobile, String providerName, String email,
                      String uuid, boolean shouldShowFeedback);

    void registerUserWithToken(String name, String password, String email, JSONObject socialProfile,
                               AccessToken accessToken, String token);
}
