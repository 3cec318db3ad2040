/*
 * Gates each log call on one process-wide threshold, then passes it to android.util.Log under a
 * single tag. A call goes through when VERBOSE is set, or when logLevel is at or below that call's
 * own priority. Lowering the threshold therefore lets more calls through, and setLogLevel changes
 * it for every caller at once.
 */
package com.amazonaws.ivs.broadcast;

import android.util.Log;

class Logging {

    static final String TAG = "AmazonIVS";

    private Logging() {

    }

    static void d(String message) {
        if (VERBOSE || logLevel <= Log.DEBUG) {
            Log.d(TAG, message);
        }
    }

    static void e(String message) {
        if (VERBOSE || logLevel <= Log.ERROR) {
            Log.e(TAG, message);
        }
    }

    static void i(String message) {
        if (VERBOSE || logLevel <= Log.INFO) {
            Log.i(TAG, message);
        }
    }

    static void v(String message) {
        if (VERBOSE || logLevel <= Log.VERBOSE) {
            Log.v(TAG, message);
        }
    }

    static void w(String message) {
        if (VERBOSE || logLevel <= Log.WARN) {
            Log.w(TAG, message);
        }
    }

    static void d(String message, Throwable error) {
        if (VERBOSE || logLevel <= Log.DEBUG) {
            Log.d(TAG, message, error);
        }
    }

    static void e(String message, Throwable error) {
        if (VERBOSE || logLevel <= Log.ERROR) {
            Log.e(TAG, message, error);
        }
    }

    static void i(String message, Throwable error) {
        if (VERBOSE || logLevel <= Log.INFO) {
            Log.i(TAG, message, error);
        }
    }

    static void v(String message, Throwable error) {
        if (VERBOSE || logLevel <= Log.VERBOSE) {
            Log.v(TAG, message, error);
        }
    }

    static void w(Throwable error) {
        if (VERBOSE || logLevel <= Log.WARN) {
            Log.w(TAG, error);
        }
    }

    static void w(String message, Throwable error) {
        if (VERBOSE || logLevel <= Log.WARN) {
            Log.w(TAG, message, error);
        }
    }

    static boolean isVerbose() {
        return VERBOSE;
    }

    /**
     * Android priorities rise from VERBOSE through DEBUG, INFO and WARN to ERROR. For example,
     * setLogLevel(Log.INFO) lets i, w and e through and drops d and v, while the default ERROR
     * lets only e through.
     */
    static void setLogLevel(int level) {
        logLevel = level;
    }

    private static int logLevel = Log.ERROR;
    /**
     * Read once when the class is loaded, so later changes to the tag's loggable setting have no
     * effect here. When it is true, it bypasses logLevel in every method.
     */
    private static final boolean VERBOSE = Log.isLoggable(TAG, Log.VERBOSE);
}
