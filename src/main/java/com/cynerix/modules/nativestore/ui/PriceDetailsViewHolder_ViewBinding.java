/*
 * Fills each of PriceDetailsViewHolder's eleven view fields by finding its resource id in the
 * source view and checking the found view's type, using the same id as the field's @BindView
 * annotation. ButterKnife's findRequiredViewAsType throws when an id is missing or the view has
 * another type, so the layout must contain every id listed here. unbind clears nothing, so the
 * fields keep their views after it is called.
 */
package com.cynerix.modules.nativestore.ui;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class PriceDetailsViewHolder_ViewBinding implements Unbinder {
    public PriceDetailsViewHolder_ViewBinding(PriceDetailsViewHolder target, View source) {
        // The description string names the field in ButterKnife's error message when the lookup
        // fails.
        target.subTotalAmount = Utils.findRequiredViewAsType(source, R.id.subtotal_amount, "field 'subTotalAmount'", TextView.class);
        target.discountAmount = Utils.findRequiredViewAsType(source, R.id.discount_amount, "field 'discountAmount'", TextView.class);
        target.discountGroup = Utils.findRequiredViewAsType(source, R.id.discount_group, "field 'discountGroup'", Group.class);
        target.amountPayableAmount = Utils.findRequiredViewAsType(source, R.id.amount_payable_amount, "field 'amountPayableAmount'", TextView.class);
        target.discountTitle = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discountTitle'", TextView.class);
        target.couponHeader = Utils.findRequiredViewAsType(source, R.id.coupon_header, "field 'couponHeader'", TextView.class);
        target.couponDiscountTv = Utils.findRequiredViewAsType(source, R.id.coupon_discount, "field 'couponDiscountTv'", TextView.class);
        target.couponGroup = Utils.findRequiredViewAsType(source, R.id.coupon_group, "field 'couponGroup'", Group.class);
        target.coinsGroup = Utils.findRequiredViewAsType(source, R.id.coins_group, "field 'coinsGroup'", Group.class);
        target.coinsHeader = Utils.findRequiredViewAsType(source, R.id.coins_header, "field 'coinsHeader'", TextView.class);
        target.coinsDiscount = Utils.findRequiredViewAsType(source, R.id.coins_discount, "field 'coinsDiscount'", TextView.class);
    }

    @Override
    public void unbind() {

    }
}
