package com.cynerix.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.cynerix.app.MainApp;

/**
 * The app's one Volley request queue, created on first use from the application context.
 */
public final class CPVolleyManager {

    private static RequestQueue requestQueue;

    private CPVolleyManager() {
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built as Volley.newRequestQueue does on API 9+, without its reference to the Apache HTTP
            // client, which this platform no longer ships.
            requestQueue = new RequestQueue(new DiskBasedCache(new java.io.File(MainApp.getInstance().getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public static <T> Request<T> addToQueue(Request<T> request) {
        return getRequestQueue().add(request);
    }

    /** Cancels the queued requests tagged with [tag]: a screen's own requests when it goes. */
    public static void cancelPendingRequests(android.content.Context context, Object tag) {
        getRequestQueue().cancelAll(tag);
    }
}
