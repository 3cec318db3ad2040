package com.cynerix.modules.nativestore.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CouponViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so `unbind()` can remove the expand handler on the coupon layout.
   */
  public View couponLayoutView;

  /**
   * Kept so `unbind()` can remove the remove-coupon handler.
   */
  public View removeCouponView;

  public CouponViewHolder_ViewBinding(final CouponViewHolder target, View source) {
    View view;
    target.offerIcon = Utils.findRequiredViewAsType(source, R.id.offer_icon, "field 'offerIcon'", ImageView.class);
    target.applyCoupon = Utils.findRequiredViewAsType(source, R.id.apply_coupon, "field 'applyCoupon'", TextView.class);
    target.offerNumber = Utils.findRequiredViewAsType(source, R.id.offer_number, "field 'offerNumber'", TextView.class);
    // The coupon layout serves two roles: it becomes the holder's `constraintLayout` field, and it
    // is the tap target that expands the offers.
    view = Utils.findRequiredView(source, R.id.coupon_layout, "field 'constraintLayout' and method 'onExpandClick'");
    target.constraintLayout = Utils.castView(view, R.id.coupon_layout, "field 'constraintLayout'", ConstraintLayout.class);
    couponLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandClick();
      }
    });
    target.couponGroup = Utils.findRequiredViewAsType(source, R.id.coupon_group, "field 'couponGroup'", Group.class);
    target.expand = Utils.findRequiredViewAsType(source, R.id.expand_icon, "field 'expand'", ImageView.class);
    target.couponDiscount = Utils.findRequiredViewAsType(source, R.id.coupon_discount, "field 'couponDiscount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remove_coupon, "field 'removeCoupon' and method 'onRemoveCoupon'");
    target.removeCoupon = Utils.castView(view, R.id.remove_coupon, "field 'removeCoupon'", TextView.class);
    removeCouponView = view;
    // Debouncing keeps a fast double tap on "remove" from sending two removal callbacks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveCoupon();
      }
    });
  }

  @Override
  public void unbind() {
    couponLayoutView.setOnClickListener(null);
    couponLayoutView = null;
    removeCouponView.setOnClickListener(null);
    removeCouponView = null;
  }
}
