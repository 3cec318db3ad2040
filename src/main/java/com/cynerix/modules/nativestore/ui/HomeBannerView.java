/*
 * A LinearLayout that holds an activity reference and a list of b_2 items, which getHomeAds
 * returns as is; its only constructor is protected and passes a null context.
 */
package com.cynerix.modules.nativestore.ui;

import android.widget.LinearLayout;

import com.cynerix.modules.basecomponent.BaseActivity;
import com.google.android.gms.ads.nativead.b_2;

import java.util.List;

public class HomeBannerView extends LinearLayout {
    private BaseActivity activity;
    private List<b_2> homeAds;

    protected HomeBannerView() {

        super(null);
    }

    private BaseActivity getActivity() {

        return activity;
    }

    public List<b_2> getHomeAds() {

        return homeAds;
    }
}
