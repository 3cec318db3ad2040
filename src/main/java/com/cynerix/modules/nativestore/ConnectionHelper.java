package com.cynerix.modules.nativestore;

import android.app.Activity;

import com.cynerix.utils.Utils;

/**
 * Opens the store's screens from the screens that lead into it (e.g. the empty My Orders list).
 */
public class ConnectionHelper {

    /** Opens the store's home. */
    public static void open(Activity activity) {
        Utils.launchActivity(activity, StoreIntents.storeHome(activity), -1);
    }
}
