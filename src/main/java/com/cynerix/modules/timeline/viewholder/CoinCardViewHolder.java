/*
 * Timeline header holder that adds two strip-card LinearLayouts, bound by id, to the base header
 * views.
 */
package com.cynerix.modules.timeline.viewholder;

import android.widget.LinearLayout;

import com.cynerix.app.R;

import butterknife.BindView;

public class CoinCardViewHolder extends BaseViewHolder {
    @BindView(R.id.strip_card)
    public LinearLayout stripCardView;
    @BindView(R.id.strip_card_layout)
    public LinearLayout stripCardViewContainer;

    protected CoinCardViewHolder() {
        super(null,null);
    }
}
