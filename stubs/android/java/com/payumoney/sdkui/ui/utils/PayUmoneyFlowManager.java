/*
 * Stand-in for the PayUmoney SDK (com.payumoney.sdkui), which is not served here. No PayU payment screen
 * exists on this host: starting the flow fails, so nothing is paid.
 */
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;

import com.payumoney.core.PayUmoneySdkInitializer;

public class PayUmoneyFlowManager {
    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam param, Activity activity, int theme, boolean overrideResultScreen) {
        throw new IllegalStateException("PayUmoney is not available");
    }
}
