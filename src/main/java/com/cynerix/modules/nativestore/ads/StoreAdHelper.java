package com.cynerix.modules.nativestore.ads;

/**
 * Whether the store home has ads to show: it says so when it finds the ad cache empty or the exam
 * changes (the ads SDK loads none here, so the store home finds none).
 */
public class StoreAdHelper {

    private static volatile boolean adsAvailable;

    public static void setAdsAvailable(boolean available) {
        adsAvailable = available;
    }
}
