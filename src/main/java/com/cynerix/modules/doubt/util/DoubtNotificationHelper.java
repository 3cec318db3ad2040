package com.cynerix.modules.doubt.util;

import android.text.TextUtils;

import com.cynerix.app.ApiConstants;
import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.utils.FeedTextFormatter;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The doubt forum's notifications on the device (NotificationService): a notification shown from a
 * sync stays "unmarked" until the forum has it marked read.
 */
public class DoubtNotificationHelper {

    /**
     * Marks the notifications of these ids read on the forum (the doubt forum's when fromDoubtSync,
     * else the like/comment service's; both are served at the same address); once the forum has
     * them, they are no longer unmarked. key is the id the group was shown under.
     */
    public static void updateNotifications(final String[] ids, String key, boolean fromDoubtSync) {
        if (ids == null || ids.length == 0) {
            return;
        }
        MainApp.getInstance().getAppComponent().getApiService()
                .markNotificationsRead(ApiConstants.AUTH_HEADER, MainApp.getInstance().getUsername(), TextUtils.join(",", ids))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            for (String id : ids) {
                                ContentDatabase.getInstance().deleteUnMarkNotification(id);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Still unmarked: the next sync tries again.
                    }
                });
    }

    /** Whether a stored notification (by the id it was stored under) is the one of this id. */
    public static boolean isSameNotification(String storedId, String id) {
        return !TextUtils.isEmpty(storedId) && storedId.equals(id);
    }

    /** The system notification id of a forum notification: the one its push would show under. */
    public static int getNotificationId(String id) {
        return FeedTextFormatter.format(id);
    }
}
