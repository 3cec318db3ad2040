package com.cynerix.modules.nativestore.ads;

import java.util.List;

/**
 * The native ads the store lists show at their head, as the ad loader last left them. Google's ad
 * SDK is not in this build, so nothing loads ads: the lists find none and show only products.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private List<GoogleDfpAdData> listAds;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public List<GoogleDfpAdData> getListAds() {
        return listAds;
    }

    public void setListAds(List<GoogleDfpAdData> listAds) {
        this.listAds = listAds;
    }
}
