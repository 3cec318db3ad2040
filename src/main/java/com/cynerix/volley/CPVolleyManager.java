package com.cynerix.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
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
            requestQueue = Volley.newRequestQueue(MainApp.getInstance().getApplicationContext());
        }
        return requestQueue;
    }

    public static <T> Request<T> addToQueue(Request<T> request) {
        return getRequestQueue().add(request);
    }
}
