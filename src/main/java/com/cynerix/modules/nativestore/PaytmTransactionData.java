package com.cynerix.modules.nativestore;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the Paytm verification response: the server's view of the order id and transaction
 * status.
 */
public class PaytmTransactionData {
    @SerializedName("orderId")
    String orderId;

    @SerializedName("status")
    String status;
}
