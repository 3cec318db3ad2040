package com.cynerix.modules.nativestore.ui;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * A plain holder, not a view itself. Binding runs against the passed parent, so every bound id
 * must be inside that parent's hierarchy.
 */
public class PriceDetailsView {

    @BindView
    public TextView priceDetails;
    @BindView
    public TextView subTotalAmount;
    @BindView
    public TextView couponHeader;
    @BindView
    public TextView couponDiscount;
    @BindView
    public TextView coinsHeader;
    @BindView
    public TextView coinsDiscount;
    @BindView
    public TextView amountPayableAmount;
    @BindView
    public Group discountGroup;
    @BindView
    public Group couponGroup;
    @BindView
    public Group coinsGroup;
    @BindView
	public TextView discountAmount;
	@BindView
	public TextView discountTitle;

    public PriceDetailsView(View parent) {
        ButterKnife.bind(this, parent);
    }
}
