package com.cynerix.modules.paidcontent;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.modules.paidcontent.model.PaidContentUserData;
import com.cynerix.modules.paidcontent.model.ResponsePaidContentPlug;
import com.cynerix.modules.paidcontent.model.ValidityRequest;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.google.gson.Gson;

import java.util.Map;

/**
 * The online activation of the device's course: the server's validity check of the course's user
 * data as activated. The course counts as activated on the device only once the server confirms
 * it; the outcome is posted to the event dispatcher as ONLINE_ACTIVATION_SUCCESS or
 * ONLINE_ACTIVATION_FAILURE (the server's status code, -1 when no answer came).
 */
public final class ActivationReporter {

    public static final String SUCCESS = "ONLINE_ACTIVATION_SUCCESS";
    public static final String FAILURE = "ONLINE_ACTIVATION_FAILURE";

    private static final String KEY_ACTIVATION_TIME = "paid_content_activation_time";

    private ActivationReporter() {
    }

    /** When the user asked for the activation (epoch milliseconds, as text). */
    public static void setActivationTime(String time) {
        MainApp.getInstance().getSharedPref().edit().putString(KEY_ACTIVATION_TIME, time).apply();
    }

    public static void startActivation(Context context) {
        start(context);
    }

    public static void start(Context context) {
        final String uid = PaidContentManager.getCurrentUid();
        PaidContentUserData stored = PaidContentManager.getUserData(uid);
        if (stored == null) {
            MainApp.getInstance().getEventDispatcher().post(FAILURE, 465);
            return;
        }
        final Gson gson = new Gson();
        final PaidContentUserData activated = gson.fromJson(gson.toJson(stored), PaidContentUserData.class);
        activated.setActivated(true);
        String body = Utils.toJson(new ValidityRequest(activated, false));
        CPGsonRequest<ResponsePaidContentPlug> request = new CPGsonRequest<ResponsePaidContentPlug>(context,
                Request.Method.POST, AppConfig.BASE_URL + "v1/paid-content/validity", body,
                new CPResponseListener<ResponsePaidContentPlug>() {
                    @Override
                    public void onResponse(CPRequest<ResponsePaidContentPlug> request, ResponsePaidContentPlug response) {
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            PaidContentManager.saveUserData(uid, activated);
                            PaidContentValiditySyncTask.validityListener.onResponse(request, response);
                            MainApp.getInstance().getEventDispatcher().post(SUCCESS, null);
                        } else {
                            MainApp.getInstance().getEventDispatcher().post(FAILURE, -1);
                        }
                    }

                    @Override
                    public void onErrorResponse(CPRequest<ResponsePaidContentPlug> request, VolleyError error) {
                        PaidContentValiditySyncTask.validityListener.onErrorResponse(request, error);
                        int status = error != null && error.networkResponse != null ? error.networkResponse.statusCode : -1;
                        MainApp.getInstance().getEventDispatcher().post(FAILURE, status);
                    }
                }, ResponsePaidContentPlug.class) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> data = super.getHeaders();
                data.put("maniver", "1");
                return data;
            }
        };
        CPVolleyManager.addToQueue(request);
    }
}
