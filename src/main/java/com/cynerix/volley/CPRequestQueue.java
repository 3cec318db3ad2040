package com.cynerix.volley;

import com.android.volley.Request;

/**
 * Queues a request on the app's one Volley queue (CPVolleyManager).
 */
public final class CPRequestQueue {

    private CPRequestQueue() {
    }

    public static <T> Request<T> addRequest(Request<T> request) {
        return CPVolleyManager.addToQueue(request);
    }

}
