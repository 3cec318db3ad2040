/*
 * Stand-in for the Paytm payment SDK (com.paytm.appinvokesdk), which is not served here. An order to pay:
 * the ids and amount the server's order response gives.
 */
package com.paytm.pgsdk;

public class PaytmOrder {
    private final String orderId;

    public PaytmOrder(String orderId, String mid, String txnToken, String amount, String callbackUrl) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
