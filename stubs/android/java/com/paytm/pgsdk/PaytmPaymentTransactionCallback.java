/*
 * Stand-in for the Paytm payment SDK (com.paytm.appinvokesdk), which is not served here. What the app is
 * told of a transaction; the stand-in's TransactionManager only ever reports it cancelled.
 */
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle bundle);

    void networkNotAvailable();

    void clientAuthenticationFailed(String message);

    void someUIErrorOccurred(String message);

    void onErrorLoadingWebPage(int errorCode, String description, String url);

    void onTransactionCancel(String message, Bundle bundle);
}
