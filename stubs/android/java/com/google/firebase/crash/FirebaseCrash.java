// Stand-in for Firebase Crash Reporting (com.google.firebase:firebase-crash), which is not served here (a
// long-removed product). Only the members the app calls; logs and reports go to the Android log.
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {

    private static final String TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "report", throwable);
    }
}
