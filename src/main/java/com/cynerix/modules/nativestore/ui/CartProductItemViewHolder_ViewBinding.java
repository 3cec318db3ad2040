package com.cynerix.modules.nativestore.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CartProductItemViewHolder_ViewBinding implements Unbinder {
  private CartProductItemViewHolder target;

  /**
   * Kept so `unbind()` can remove the delete handler. The same view is also stored in the holder
   * as `deleteView`.
   */
  public View deleteClickView;

  /**
   * Kept so `unbind()` can remove the product click handler. `product_view` is bound only for its
   * click and is not stored on the holder.
   */
  public View productClickView;

  public CartProductItemViewHolder_ViewBinding(final CartProductItemViewHolder target,
      View source) {
    this.target = target;
    View view;
    // Each lookup throws if the layout lacks the id or the view has a different type. The quoted
    // field name identifies which one failed.
    target.reasonLinearLayout = Utils.findRequiredViewAsType(source, R.id.reason_linearLayout, "field 'reasonLinearLayout'", ViewGroup.class);
    target.reasonImageView = Utils.findRequiredViewAsType(source, R.id.reason_icon, "field 'reasonImageView'", ImageView.class);
    target.reasonTextView = Utils.findRequiredViewAsType(source, R.id.reason_textview, "field 'reasonTextView'", TextView.class);
    target.productThumb = Utils.findRequiredViewAsType(source, R.id.product_thumb, "field 'productThumb'", SimpleDraweeView.class);
    target.productTitle = Utils.findRequiredViewAsType(source, R.id.product_title, "field 'productTitle'", TextView.class);
    target.productDiscountedPrice = Utils.findRequiredViewAsType(source, R.id.product_discount_price, "field 'productDiscountedPrice'", TextView.class);
    target.productPrice = Utils.findRequiredViewAsType(source, R.id.product_price, "field 'productPrice'", TextView.class);
    target.discountPercentage = Utils.findRequiredViewAsType(source, R.id.discount_percentage, "field 'discountPercentage'", TextView.class);
    target.offerGroup = Utils.findRequiredViewAsType(source, R.id.offer_layout, "field 'offerGroup'", RelativeLayout.class);
    target.coupon_applied_layout = Utils.findRequiredViewAsType(source, R.id.coupon_applied_layout, "field 'coupon_applied_layout'", RelativeLayout.class);
    target.offer = Utils.findRequiredViewAsType(source, R.id.offers, "field 'offer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'deleteView' and method 'onDeleteClicked'");
    target.deleteView = Utils.castView(view, R.id.delete, "field 'deleteView'", ImageView.class);
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    target.couponApplied = Utils.findRequiredViewAsType(source, R.id.coupon_applied, "field 'couponApplied'", TextView.class);
    // The product view is required only for its click method, so the lookup description names just
    // `onProductClicked`.
    view = Utils.findRequiredView(source, R.id.product_view, "method 'onProductClicked'");
    productClickView = view;
    // Debouncing means a burst of taps on the product area opens it once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProductClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CartProductItemViewHolder target = this.target;
    // A null target means `unbind()` already ran. Returning early makes a second call harmless
    // instead of dereferencing cleared state.
    if (target == null) {
      return;
    }
    this.target = null;
    target.reasonLinearLayout = null;
    target.reasonImageView = null;
    target.reasonTextView = null;
    target.productThumb = null;
    target.productTitle = null;
    target.productDiscountedPrice = null;
    target.productPrice = null;
    target.discountPercentage = null;
    target.offerGroup = null;
    target.coupon_applied_layout = null;
    target.offer = null;
    target.deleteView = null;
    target.couponApplied = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
    productClickView.setOnClickListener(null);
    productClickView = null;
  }
}
