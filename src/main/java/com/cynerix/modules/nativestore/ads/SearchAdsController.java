package com.cynerix.modules.nativestore.ads;

/**
 * The native ad slots of the store's search screen. The screen takes its ads from NativeAdManager's cache each
 * time it shows them, so no slot state is kept between searches.
 */
public final class SearchAdsController {

    private SearchAdsController() {
    }

    /** Starts a new search's ad slots; none are kept from the last one. */
    public static void reset() {
    }
}
