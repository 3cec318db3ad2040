/*
 * A Volley error type adding no fields or behaviour of its own.
 */
package com.cynerix.volley;

import com.android.volley.VolleyError;

public class NullResponseError extends VolleyError {
    private static final long serialVersionUID = 5639017560675549644L;
}
