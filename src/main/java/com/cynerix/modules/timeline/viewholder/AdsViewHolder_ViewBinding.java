/*
 * Assigns the view with id ad_layout to AdsViewHolder.mLineaLayout, failing if it is missing or
 * not a LinearLayout. unbind clears both references, and a second call throws.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class AdsViewHolder_ViewBinding implements Unbinder {
    private AdsViewHolder target;

    public AdsViewHolder_ViewBinding(AdsViewHolder adsViewHolder, View view) {
        this.target = adsViewHolder;
        adsViewHolder.mLineaLayout = Utils.findRequiredViewAsType(view, R.id.ad_layout, "field 'mLineaLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AdsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mLineaLayout = null;
    }
}
