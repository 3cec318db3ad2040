/*
 * Fills twelve view fields of a PriceDetailsView from its source view by resource id, checking
 * each view's type. The ids match those bound for PriceDetailsViewHolder, plus price_details for
 * the heading text view. Each lookup is required, so ButterKnife throws if the layout lacks any of
 * these ids or a view has a different type. unbind leaves every field assigned.
 */
package com.cynerix.modules.nativestore.ui;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class PriceDetailsView_ViewBinding implements Unbinder {
    public PriceDetailsView_ViewBinding(PriceDetailsView target, View source) {
        target.priceDetails = Utils.findRequiredViewAsType(source, R.id.price_details, "field 'priceDetails'", TextView.class);
        target.subTotalAmount = Utils.findRequiredViewAsType(source, R.id.subtotal_amount, "field 'subTotalAmount'", TextView.class);
        target.discountAmount = Utils.findRequiredViewAsType(source, R.id.discount_amount, "field 'discountAmount'", TextView.class);
        target.amountPayableAmount = Utils.findRequiredViewAsType(source, R.id.amount_payable_amount, "field 'amountPayableAmount'", TextView.class);
        target.discountTitle = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discountTitle'", TextView.class);
        target.discountGroup = Utils.findRequiredViewAsType(source, R.id.discount_group, "field 'discountGroup'", Group.class);
        target.couponHeader = Utils.findRequiredViewAsType(source, R.id.coupon_header, "field 'couponHeader'", TextView.class);
        // Here the coupon amount field is named couponDiscount, unlike couponDiscountTv in the
        // view holder, though both use the coupon_discount id.
        target.couponDiscount = Utils.findRequiredViewAsType(source, R.id.coupon_discount, "field 'couponDiscount'", TextView.class);
        target.couponGroup = Utils.findRequiredViewAsType(source, R.id.coupon_group, "field 'couponGroup'", Group.class);
        target.coinsGroup = Utils.findRequiredViewAsType(source, R.id.coins_group, "field 'coinsGroup'", Group.class);
        target.coinsHeader = Utils.findRequiredViewAsType(source, R.id.coins_header, "field 'coinsHeader'", TextView.class);
        target.coinsDiscount = Utils.findRequiredViewAsType(source, R.id.coins_discount, "field 'coinsDiscount'", TextView.class);
    }

    @Override
    public void unbind() {

    }
}
