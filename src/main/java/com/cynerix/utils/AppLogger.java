package com.cynerix.utils;

/** The newer screens' debug log; writes through {@link Logger}, so it logs only when logging is on. */
public class AppLogger {

    public static void log(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Logger.d(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
