/*
 * Sends the current user's paid content data to the server to confirm it is valid, and records the
 * result locally. startSync builds a POST request and queues it. The shared listener then does one
 * of two things. On success it clears all invalid flags and stores the returned extra info. On
 * HTTP status 464, 468 or 467 it marks the subscription, the registration or the items as invalid.
 * Both outcomes are reported to the analytics tracker.
 */
package com.cynerix.modules.paidcontent;

import android.content.Context;

import com.cynerix.app.MainApp;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.paidcontent.model.PaidContentUserData;
import com.cynerix.modules.paidcontent.model.ValidityRequest;
import com.cynerix.modules.paidcontent.model.ValidityState;
import com.cynerix.modules.paidcontent.model.ResponsePaidContentPlug;
import com.cynerix.utils.Utils;
import com.cynerix.app.AppConfig;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.cynerix.utils.AppLogger;

import java.util.Map;

/**
 * Syncs the paid content validity of the current user with the server.
 */
public class PaidContentValiditySyncTask {

    public static void startSync(Context context) {
        CPRequest request = buildSyncRequest(context);
        CPVolleyManager.addToQueue(request);
    }

    /**
     * Reads the user key, that user's data and the on-resume flag, and serializes them as a
     * ValidityRequest in JSON. The reply is parsed as ResponsePaidContentPlug and handed to
     * validityListener.
     */
    public static CPGsonRequest<ResponseMetadata> buildSyncRequest(Context context) {
        String userKey = PaidContentManager.getUserKey();
        PaidContentUserData userData = PaidContentManager.getUserData(userKey);

        boolean onResumeSync = PaidContentManager.isOnResumeSync(userKey);

        String requestData = Utils.toJson(new ValidityRequest(userData, onResumeSync));
        CPGsonRequest<ResponseMetadata> request;

        request = new CPGsonRequest(context, Request.Method.POST,
                AppConfig.BASE_URL + "v1/paid-content/validity", requestData, validityListener, ResponsePaidContentPlug.class) {
            @Override
            public Map<String, String> getHeaders() {
                // Adds a "maniver" header set to "1" on top of the base request headers. The full
                // set is logged only in debug mode.
                Map<String, String> data = super.getHeaders();
                data.put("maniver", "1");
                if (CPRequest.isDebug()) {
                    AppLogger.log("CPRequest", "FINAL HEADER :"+data);
                }
                return data;
            }
        };
        return request;
    }

    public static final CPResponseListener<ResponsePaidContentPlug> validityListener =
            new CPResponseListener<ResponsePaidContentPlug>() {
                @Override
                public void onResponse(CPRequest<ResponsePaidContentPlug> request, ResponsePaidContentPlug response) {
                    // Only a successful response that carries data updates state. A null, failed
                    // or empty reply is ignored and records nothing.
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        String extraInfo = response.getData().getExtraInfo();
                        saveValidity(extraInfo);
                    }
                }

                @Override
                public void onErrorResponse(CPRequest<ResponsePaidContentPlug> request, VolleyError error) {
                    String userKey = PaidContentManager.getUserKey();
                    // Stays -1 for an error with no network response and for any other status
                    // code. Those cases leave the stored state untouched and are still tracked.
                    int statusCode = -1;

                    // Store the rejection reason reported by the server's status code.
                    if (error != null && error.networkResponse != null
                            && error.networkResponse.statusCode == 464) {
                        statusCode = 464;
                        ValidityState state = PaidContentManager.getValidityState();
                        state.setSubscriptionInvalid(true);
                        PaidContentManager.saveValidityState(userKey, state);
                    } else if (error != null && error.networkResponse != null
                            && error.networkResponse.statusCode == 468) {
                        statusCode = 468;
                        ValidityState state = PaidContentManager.getValidityState();
                        state.setRegistrationInvalid(true);
                        PaidContentManager.saveValidityState(userKey, state);
                    } else if (error != null && error.networkResponse != null
                            && error.networkResponse.statusCode == 467) {
                        statusCode = 467;
                        // Status 467 sets only the items flag and does not touch the stored
                        // validity state.
                        PaidContentManager.setItemsInvalid(userKey, true);
                    }

                    MainApp.getInstance().getAnalyticsTracker()
                            .trackEvent("ONLINE_ACTIVATION_FAILURE", statusCode);
                }
            };

    /**
     * Marks the current user's paid content valid again. extraInfo must be non-null, because
     * equals is called on it.
     */
    public static void saveValidity(String extraInfo) {
        String userKey = PaidContentManager.getUserKey();
        ValidityState state = PaidContentManager.getValidityState();
        String oldExtraInfo = state.getExtraInfo();
        if (!extraInfo.equals(oldExtraInfo)) {
            state.setExtraInfo(extraInfo);
        }
        // Both invalid flags are cleared on every success, so a 464 or 468 recorded earlier is
        // undone by the next good sync.
        state.setRegistrationInvalid(false);
        state.setSubscriptionInvalid(false);
        PaidContentManager.saveValidityState(userKey, state);
        PaidContentManager.setValiditySynced(true);

        PaidContentManager.setItemsInvalid(userKey, false);
        PaidContentManager.setOnResumeSync(userKey, false);
        // Listeners are notified only after the state, sync and item flags are saved, so they read
        // the new values.
        PaidContentManager.notifyValidityChanged();

        // Update last call time.
        MainApp.getInstance().putLongPreference("CALL_SYNC_PAID_CONTENT_VALIDITY" + userKey,
                System.currentTimeMillis());
        MainApp.getInstance().getAnalyticsTracker()
                .trackEvent("ONLINE_ACTIVATION_SUCCESS", (Object) null);
    }

}
