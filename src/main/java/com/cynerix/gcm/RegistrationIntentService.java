package com.cynerix.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.utils.Logger;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the GCM token, stores it as "deviceToken", and uploads it when a user is logged in. The
 * outcome is recorded as the boolean "setokse": true only after a successful server response, and
 * false after any failure.
 */
public class RegistrationIntentService extends IntentService implements CPResponseListener<ResponseMetadata> {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences = MainApp.getInstance().getSharedPref();
        try {
            //Register the application instance and set a non-null token for the future
            String token = Tasks.await(FirebaseMessaging.getInstance().getToken());
            Logger.i(TAG, "Registration Token received");
            // Saved before the login check, so the token is kept even when it is not sent.
            MainApp.getInstance().saveString("deviceToken", token);
            // Send the token only when a user is logged in
            if (null != MainApp.getInstance().getUserToken()) {
                sendTokenToServer(getApplicationContext(), token, this);
            }
        } catch (Exception e) {
            Logger.d(TAG, "Failed to complete token refresh", e);
            // A failed fetch only clears the flag. This service does not retry.
            sharedPreferences.edit().putBoolean("setokse", false).apply();
        }
    }

    /**
     * Uploads a token the push service was given, for the signed-in user; the answer sets
     * "setokse" as this service's own upload does.
     */
    public static void updateDeviceToken(Context context, String token, boolean force) {
        sendTokenToServer(context, token, new RegistrationIntentService());
    }

    private static void sendTokenToServer(Context context, String token, CPResponseListener<ResponseMetadata> listener) {

        SharedPreferences sp = MainApp.getInstance().getSharedPref();
        String url = AppConfig.BASE_USER_URL + "updateGcmId";

        JSONObject jsonObject = new JSONObject();
        try {
            // A missing user id is sent as -1. A missing email is null, and org.json drops the key
            // for a null value.
            jsonObject.put("userId", sp.getLong("cpuserid", -1L));
            jsonObject.put("email", sp.getString("cpuseremail", null));
            jsonObject.put("deviceType", "android");
            jsonObject.put("deviceToken", token);
            jsonObject.put("language", ExamDataHelper.getInstance().getSelectedLanguageId());
        } catch (JSONException e) {
            // After a JSONException the request is still sent with whatever fields were already
            // put.
            e.printStackTrace();
        }

        CPGsonRequest<ResponseMetadata> tokenSetRequest = new CPGsonRequest<>(context, url, jsonObject.toString(), listener, ResponseMetadata.class);
        CPVolleyManager.addToQueue(tokenSetRequest);

    }

    @Override
    public void onResponse(CPRequest<ResponseMetadata> request, ResponseMetadata data) {
        MainApp.getInstance().getSharedPref().edit().putBoolean("setokse", true).apply();
    }

    @Override
    public void onErrorResponse(CPRequest<ResponseMetadata> request, VolleyError error) {
        MainApp.getInstance().getSharedPref().edit().putBoolean("setokse", false).apply();
    }
}
