package com.cynerix.modules.basecomponent;

/** A screen that hosts the store's payment sheet and can open it again (after a sheet it replaced closes). */
public interface PaymentFlowListener {

    void reopenPaymentSheet();
}
