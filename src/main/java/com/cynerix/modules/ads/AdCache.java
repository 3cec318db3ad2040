package com.cynerix.modules.ads;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import java.util.HashMap;
import java.util.Map;

/**
 * The loaded custom-template ads of this run, by ad unit id, so a card bound again shows its ad
 * without a new request.
 */
public class AdCache {
    private static final AdCache INSTANCE = new AdCache();

    private final Map<String, NativeCustomTemplateAd> ads = new HashMap<>();

    public static AdCache getInstance() {
        return INSTANCE;
    }

    public synchronized NativeCustomTemplateAd get(String adUnitId) {
        return ads.get(adUnitId);
    }

    public synchronized void put(String adUnitId, NativeCustomTemplateAd ad) {
        ads.put(adUnitId, ad);
    }
}
