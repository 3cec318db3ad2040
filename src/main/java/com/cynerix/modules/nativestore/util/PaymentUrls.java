package com.cynerix.modules.nativestore.util;

/**
 * Payment and order addresses, relative to the app's REST base URL.
 */
public class PaymentUrls {

    /** Where a Paytm transaction's result is sent to be verified. */
    public static final String PAYTM_STATUS = "v1/payments/paytm/status";

    /** An order's details, "/" and the order id appended. */
    public static final String ORDER_DETAIL = "v1/order-details";

    /** The store's best sellers, the exam id appended. */
    public static final String TOP_SELLERS = "v1/top-sellers/";

    /** The user's orders. */
    public static final String ORDERS = "v1/orders";
}
