/*
 * Callbacks a CPRequest invokes with its parsed result or its error.
 */
package com.cynerix.volley;

import com.android.volley.VolleyError;

public interface CPResponseListener<T> {

    public void onResponse(CPRequest<T> request, T response);

    public void onErrorResponse(CPRequest<T> request, VolleyError error);
}
