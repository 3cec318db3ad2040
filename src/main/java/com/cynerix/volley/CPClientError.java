/*
 * Volley ServerError that carries the app's parsed error details: either a ResponseError attached
 * to a network response, or an ApiErrorPayload with no response at all. Each constructor fills at
 * most one of these fields, so the other getter returns null unless setResponseErrorObject is
 * called.
 */
package com.cynerix.volley;

import com.cynerix.modules.basecomponent.ResponseError;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;

public class CPClientError extends ServerError {


    private ResponseError responseErrorObject;

    public CPClientError(NetworkResponse response) {
        super(response);
    }

    public CPClientError(NetworkResponse response, ResponseError responseError) {
        super(response);
        this.responseErrorObject = responseError;
    }

    /** A forum request's failure: the error body it answered with. */
    private ApiErrorPayload error;

    public CPClientError(ApiErrorPayload error) {
        // This error has no NetworkResponse, so callers can't read a status code or headers from
        // it.
        super((NetworkResponse) null);
        this.error = error;
    }

    public ApiErrorPayload getError() {
        return error;
    }

    public ResponseError getResponseErrorObject() {
        return responseErrorObject;
    }

    public void setResponseErrorObject(ResponseError responseErrorObject) {
        this.responseErrorObject = responseErrorObject;
    }
}
