package com.cynerix.workmanager;

/**
 * What a communicator reports for one API call: onStart before it is sent, then onSuccess with the
 * server's answer or onError with what went wrong.
 */
public interface ApiCallback<T> {
    void onStart();

    void onSuccess(T response);

    void onError(Throwable exception);
}
