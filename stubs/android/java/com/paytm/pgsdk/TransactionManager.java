/*
 * Stand-in for the Paytm payment SDK (com.paytm.appinvokesdk), which is not served here. No Paytm app or
 * payment page exists on this host, so a started transaction is cancelled at once: nothing is paid.
 */
package com.paytm.pgsdk;

import android.app.Activity;

public class TransactionManager {
    private final PaytmOrder order;
    private final PaytmPaymentTransactionCallback callback;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    public void setAppInvokeEnabled(boolean enabled) {
    }

    public void setShowPaymentUrl(String url) {
    }

    public void startTransaction(Activity activity, int requestCode) {
        callback.onTransactionCancel("Paytm is not available", null);
    }
}
