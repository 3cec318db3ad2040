/*
 * Keeps the referral count in app preferences and refreshes it from the server. getReferralCount
 * reads the stored value and returns -1 until one has been saved. The pull methods queue a Gson
 * request whose success handler stores a non-negative count through updateReferralCount and
 * records the sync time, which the hourly wait check then compares against.
 */
package com.cynerix.utils;

import com.cynerix.app.Apis;
import com.cynerix.app.MainApp;
import com.cynerix.modules.referral.model.ResponseReferralCount;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.android.volley.VolleyError;

public class CampaignHelper {
    /**
     * Minimum gap between pulls, in milliseconds: 1000 * 60 * 60 = 3,600,000.
     */
    public static final long SYNC_INTERVAL_REFERRAL_COUNT = 1000 * 60 * 60;//1 hour
    public static final String KEY_LAST_SYNC_TIME_REFERRAL_COUNT = "KEY_LAST_SYNC_TIME_REFERRAL_COUNT";
    public static final int REFERRAL_COUNT_TO_UNLOCK = 3;

    public static int getReferralCount() {
        return MainApp.getInstance().getInt("pref_referral_count", -1);
    }

    public static void updateReferralCount(int referralCount) {
        MainApp.getInstance().saveInt("pref_referral_count", referralCount);
    }

    public static void pullReferralCountFromServer() {
        pullReferralCountFromServer(false);
    }

    public static void pullReferralCountFromServer(boolean force) {
        // force skips the wait check; otherwise a pull goes ahead only once an hour has passed
        // since the time saved under KEY_LAST_SYNC_TIME_REFERRAL_COUNT.
        if (force || MainApp.getInstance().isWaitTimeOver(KEY_LAST_SYNC_TIME_REFERRAL_COUNT, SYNC_INTERVAL_REFERRAL_COUNT)) {
            if (!isReferralLockUnlocked())
                CPVolleyManager.addToQueue(new CPGsonRequest<ResponseReferralCount>(MainApp.getInstance(),
                        Apis.Campaign.GetReferralCount.URL, null, new CPResponseListener() {
                    @Override
                    public void onErrorResponse(CPRequest request, VolleyError error) {
                    }

                    @Override
                    public void onResponse(CPRequest request, Object response) {
                        handleReferralCount(request, (ResponseReferralCount) response);
                    }

                    void handleReferralCount(CPRequest<ResponseReferralCount> request, ResponseReferralCount response) {
                        if (response != null && response.isSuccess()) {
                            int referralCount = response.getData();
                            if (referralCount >= 0)
                                updateReferralCount(referralCount);
                            // The sync time is saved only on a successful response, so after an
                            // error or an unsuccessful response the next call can pull again
                            // without waiting the hour.
                            MainApp.getInstance().saveLong(KEY_LAST_SYNC_TIME_REFERRAL_COUNT, System.currentTimeMillis());
                        }
                    }
                }, ResponseReferralCount.class));


        }
    }

    public static boolean isReferralLockUnlocked() {
        return true;
    }
}
