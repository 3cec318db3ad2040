package com.cynerix.modules.basecomponent;

/**
 * A screen that can start the purchase of the package it shows. The store's buy-now flow asks the
 * host screen through this when the user taps buy.
 */
public interface PaymentLauncher {

    void onBuyNowRequested();
}
