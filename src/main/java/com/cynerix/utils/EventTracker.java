package com.cynerix.utils;

import android.content.Context;

import com.cynerix.analytics.Analytics;

/** Single user actions logged as analytics events, through {@link Analytics}. */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    /** The one tracker (the same as getInstance()). */
    public static final EventTracker instance = INSTANCE;

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /** Logs a named occurrence (e.g. an empty screen) with its detail in the name. */
    public void log(String message) {
        Analytics.track("log", message);
    }

    public static void trackCalculatorClick() {
        Analytics.track("calculator_click");
    }

    /** A screen action: its name is a string resource; the screen id and a label go with it. */
    public static void trackEvent(Context context, int actionRes, String screenId, String category, String label) {
        Analytics.track(context.getString(actionRes), screenId, category, label);
    }

    /** A screen action at a position (a tab, a row) of the screen with this id. */
    public static void trackEvent(Context context, int actionRes, int screenId, String category, int position) {
        trackEvent(context, actionRes, String.valueOf(screenId), category, String.valueOf(position));
    }

    /** The buyer went on to pay for a product. */
    public void trackCheckout(com.cynerix.modules.nativestore.model.StoreProductData product, int productId) {
        log("checkout " + productId + (product == null ? "" : " " + product.getTitle()));
    }

    /** The buyer chose a product (and, for a product sold in several packages, one of them) to pay for. */
    public void trackSelection(com.cynerix.modules.nativestore.model.StoreProductData product,
                               com.cynerix.modules.nativestore.model.StoreProductData.MultiPackageData packageData, int productId) {
        log("selection " + productId + (packageData == null ? "" : " package " + packageData.getId()));
    }

    /** A purchase of a product did not go through, and why. */
    public void trackFailed(com.cynerix.modules.nativestore.model.StoreProductData product, String reason, int productId) {
        log("purchase failed " + productId + (reason == null ? "" : " " + reason));
    }

    /** A first purchase went through: the order, its amount and the coupon used. */
    public void trackPurchased(com.cynerix.modules.nativestore.model.StoreProductData product, double amount, String orderId,
                               String coupon, int productId) {
        log("purchased " + productId + " order " + orderId + " amount " + amount + (coupon == null ? "" : " coupon " + coupon));
    }
}
