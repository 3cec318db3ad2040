package com.cynerix.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread, in order, for short database and file work posted from the UI.
 */
public final class CPHandlerUtils {

    private static CPHandlerUtils instance;

    private final Handler handler;

    private CPHandlerUtils() {
        HandlerThread thread = new HandlerThread("CPHandlerUtils");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized CPHandlerUtils getInstance() {
        if (instance == null) {
            instance = new CPHandlerUtils();
        }
        return instance;
    }

    public void postRunnable(Runnable runnable) {
        handler.post(runnable);
    }
}
