/*
 * Fetches the required ad_view_container view from the item view and stores it in the holder's
 * adViewContainer as a LinearLayout; unbind does no work.
 */
package com.cynerix.modules.currentaffair;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class CurrentAffairAdViewHolder_ViewBinding implements Unbinder {
    public CurrentAffairAdViewHolder_ViewBinding(CurrentAffairAdViewHolder target, View source) {
        target.adViewContainer =
                Utils.findRequiredViewAsType(source, R.id.ad_view_container, "field 'adViewContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
