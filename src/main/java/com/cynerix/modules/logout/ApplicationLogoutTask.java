/*
 * Signs the current user out of the app on a runnable posted through CPHandlerUtils rather than on
 * the caller's stack. It clears storefront data and the user's stored preference keys, resets the
 * app mode and night mode, and marks device details as not uploaded. It then publishes
 * "APPLICATION_SIGNOUT_COMPLETED". Last, it records the signed-out user in the logout table and
 * schedules cleanup work. All steps run in one try block, so an exception stops every later step
 * and is only printed.
 */
package com.cynerix.modules.logout;

import android.content.Context;
import androidx.appcompat.app.AppCompatDelegate;

import com.cynerix.analytics.DeviceDetailsUploadHelper;
import com.cynerix.app.MainApp;
import com.cynerix.modules.logout.repo.db.UserLogoutMapping;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.utils.CPHandlerUtils;
import com.cynerix.workmanager.WorkManagerHelper;

public class ApplicationLogoutTask {
    public static void execute(Context context) {
        CPHandlerUtils.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // Read first, while the user keys still exist, because the id is needed for
                    // the logout mapping at the end.
                    String userId = MainApp.getInstance().getUserId();
                    StorefrontHelper.clearStorefrontData();
                    // Remove the signed-in user's data from preferences
                    String[] keys = {"cptoken", "cpuserid", "cpusername", "cpuseremail", "cpuserstatus",
                            "cpuserprofilepic", "deviceToken", "pref_reward_points", "pref_reward_is_points_pulled",
                            "pref_reward_points_last_synced_points", "pref_last_sync_time_app_config"};
                    MainApp.getInstance().removeKeys(keys);
                    MainApp.getInstance().saveInt("pref_app_mode", 1);
                    // 1 is AppCompatDelegate.MODE_NIGHT_NO, so the signed-out app uses the light
                    // theme whatever the user had chosen.
                    AppCompatDelegate.setDefaultNightMode(1);
                    DeviceDetailsUploadHelper.saveDeviceDetailsUploaded(false);
                    // Listeners are told about the sign-out before the logout row is written, so
                    // they cannot rely on that row existing yet.
                    MainApp.getInstance().getPubSub().publish("APPLICATION_SIGNOUT_COMPLETED", null);
                    // The user's downloads stay on the device until four more users have signed out
                    // here after them (ContentDownloadMappingLogoutSyncTask).
                    if (userId != null) {
                        // The current time in milliseconds is stored as a string beside the user
                        // id to record when this sign-out happened.
                        MainApp.getInstance().getAppComponent().goldAddaDatabase().getLogoutDao()
                                .insert(new UserLogoutMapping(userId, String.valueOf(System.currentTimeMillis())));
                        WorkManagerHelper.enqueueLogoutCleanup();
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
