/*
 * Uploads the device's details to the server until one upload succeeds. push returns at once when
 * the stored flag is set. Otherwise it serialises a fresh DeviceDetails with Gson and queues a
 * POST through CPVolleyManager, and the listener sets the flag only on a response that reports
 * success. Errors and unsuccessful responses leave the flag false, so a later push sends again.
 */
package com.cynerix.analytics;

import com.cynerix.analytics.model.DeviceDetails;
import com.cynerix.app.Apis;
import com.cynerix.app.MainApp;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

public class DeviceDetailsUploadHelper {

    public static void push() {
        // check if already uploaded
        if (isDeviceDetailsUploaded()) {
            return;
        }
        CPResponseListener<ResponseMetadata> listener = new CPResponseListener<ResponseMetadata>() {
            @Override
            public void onResponse(CPRequest<ResponseMetadata> vRequest, ResponseMetadata vResponse) {
                handleMetadata(vRequest, vResponse);
            }

            @Override
            public void onErrorResponse(CPRequest vRequest, VolleyError vError) {
                // Do Nothing
            }

            public void handleMetadata(CPRequest<ResponseMetadata> vRequest, ResponseMetadata vResponse) {
                if (vResponse != null && vResponse.isSuccess()) {
                    saveDeviceDetailsUploaded(true);
                }
            }
        };

        DeviceDetails deviceDetails = DeviceDetails.getNewInstance(MainApp.getInstance().getApplicationContext());

        String json = new Gson().toJson(deviceDetails);
        CPGsonRequest<ResponseMetadata> request = new CPGsonRequest<ResponseMetadata>(MainApp.getInstance().getApplicationContext(),
                com.android.volley.Request.Method.POST,
                Apis.DeviceDetails.Update.URL,
                json,
                listener,
                ResponseMetadata.class);

        // Returns before the response arrives; the flag is set later, in the listener.
        CPVolleyManager.addToQueue(request);
    }

    public static boolean isDeviceDetailsUploaded() {
        // Reads the preference key that saveDeviceDetailsUploaded writes; the result is false when
        // nothing was ever saved.
        return MainApp.getInstance().getBoolean("pref_device_details_uploaded", false);
    }

    public static void saveDeviceDetailsUploaded(boolean flag) {
        MainApp.getInstance().saveBoolean("pref_device_details_uploaded", flag);
    }
}
