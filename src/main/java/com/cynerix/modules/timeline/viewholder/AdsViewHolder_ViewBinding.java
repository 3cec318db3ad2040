package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

/**
 * findRequiredViewAsType throws if R.id.ad_layout is missing or not a LinearLayout.
 */
public class AdsViewHolder_ViewBinding implements Unbinder {
    public AdsViewHolder_ViewBinding(AdsViewHolder adsViewHolder, View view) {
        adsViewHolder.mLineaLayout = Utils.findRequiredViewAsType(view, R.id.ad_layout, "field 'mLineaLayout'", LinearLayout.class);
    }
}
