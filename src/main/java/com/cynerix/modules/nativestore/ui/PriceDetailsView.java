package com.cynerix.modules.nativestore.ui;

import android.view.View;

import com.cynerix.app.R;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;

public class PriceDetailsView {

    @BindView(R.id.price_details)
    public TextView priceDetails;
    @BindView(R.id.subtotal_amount)
    public TextView subTotalAmount;
    @BindView(R.id.coupon_header)
    public TextView couponHeader;
    @BindView(R.id.coupon_discount)
    public TextView couponDiscount;
    @BindView(R.id.coins_header)
    public TextView coinsHeader;
    @BindView(R.id.coins_discount)
    public TextView coinsDiscount;
    @BindView(R.id.amount_payable_amount)
    public TextView amountPayableAmount;
    /**
     * A ConstraintLayout `Group` applies its visibility to all views it references, so hiding it
     * hides that entire section.
     */
    @BindView(R.id.discount_group)
    public Group discountGroup;
    @BindView(R.id.coupon_group)
    public Group couponGroup;
    @BindView(R.id.coins_group)
    public Group coinsGroup;
    @BindView(R.id.discount_amount)
	public TextView discountAmount;
	@BindView(R.id.discount)
	public TextView discountTitle;

    /**
     * `parent` must contain every id listed above, or ButterKnife's binding fails when this object
     * is constructed.
     */
    public PriceDetailsView(View parent) {
        ButterKnife.bind(this, parent);
    }
}
