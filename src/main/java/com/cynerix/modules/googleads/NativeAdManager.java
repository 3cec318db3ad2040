package com.cynerix.modules.googleads;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the native ads loaded for the selected exam, so that screens can show them without a new
 * load. The ads SDK is not served here, so no ad is ever loaded and the cache stays empty; it is
 * cleared when the exam changes.
 */
public class NativeAdManager {

    private static NativeAdManager instance;

    private final List<Object> cachedAds = new ArrayList<>();

    public static synchronized NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    public synchronized void clearCache() {
        cachedAds.clear();
    }
}
