package com.cynerix.modules.timeline.viewholder;

import android.widget.LinearLayout;

import butterknife.BindView;

/**
 * Coin strip card that adds two strip layouts to the base header views.
 */
public class CoinCardViewHolder extends BaseViewHolder {
    @BindView
    public LinearLayout stripCardView;
    @BindView
    public LinearLayout stripCardViewContainer;

    protected CoinCardViewHolder() {
        super(null,null);
    }
}
