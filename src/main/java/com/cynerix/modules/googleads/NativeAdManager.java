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

    /** The cached ads of the custom banner format, oldest first (none while no ad loads). */
    public synchronized List<com.google.android.gms.ads.formats.NativeCustomTemplateAd> getCachedAds() {
        List<com.google.android.gms.ads.formats.NativeCustomTemplateAd> ads = new ArrayList<>();
        for (Object ad : cachedAds) {
            if (ad instanceof com.google.android.gms.ads.formats.NativeCustomTemplateAd) {
                ads.add((com.google.android.gms.ads.formats.NativeCustomTemplateAd) ad);
            }
        }
        return ads;
    }

    public synchronized void clearCache() {
        cachedAds.clear();
    }
}
