package com.cynerix.modules.nativestore.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

import f.b.b;
import f.b.c_2;

/**
 * Fills the holder's fields from source and wires two clicks: the delete icon to onDeleteClicked
 * and product_view to onProductClicked.
 */
public class CartProductItemViewHolder_ViewBinding implements Unbinder {
  public View deleteClickView;

  public View productClickView;

  public CartProductItemViewHolder_ViewBinding(final CartProductItemViewHolder target,
      View source) {
    View view;
    target.reasonLinearLayout = c_2.c(source, R.id.reason_linearLayout, "field 'reasonLinearLayout'", ViewGroup.class);
    target.reasonImageView = c_2.c(source, R.id.reason_icon, "field 'reasonImageView'", ImageView.class);
    target.reasonTextView = c_2.c(source, R.id.reason_textview, "field 'reasonTextView'", TextView.class);
    target.productThumb = c_2.c(source, R.id.product_thumb, "field 'productThumb'", SimpleDraweeView.class);
    target.productTitle = c_2.c(source, R.id.product_title, "field 'productTitle'", TextView.class);
    target.productDiscountedPrice = c_2.c(source, R.id.product_discount_price, "field 'productDiscountedPrice'", TextView.class);
    target.productPrice = c_2.c(source, R.id.product_price, "field 'productPrice'", TextView.class);
    target.discountPercentage = c_2.c(source, R.id.discount_percentage, "field 'discountPercentage'", TextView.class);
    target.offerGroup = c_2.c(source, R.id.offer_layout, "field 'offerGroup'", RelativeLayout.class);
    target.coupon_applied_layout = c_2.c(source, R.id.coupon_applied_layout, "field 'coupon_applied_layout'", RelativeLayout.class);
    target.offer = c_2.c(source, R.id.offers, "field 'offer'", TextView.class);
    // The delete icon is both the deleteView field and a click target, so one view gets both.
    view = c_2.a(source, R.id.delete, "field 'deleteView' and method 'onDeleteClicked'");
    target.deleteView = c_2.a(view, R.id.delete, "field 'deleteView'", ImageView.class);
    deleteClickView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View p0) {
        target.onDeleteClicked();
      }
    });
    target.couponApplied = c_2.c(source, R.id.coupon_applied, "field 'couponApplied'", TextView.class);
    // product_view is only a click target. No field of the holder refers to it.
    view = c_2.a(source, R.id.product_view, "method 'onProductClicked'");
    // Holds the view that carries the product click listener.
    productClickView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View p0) {
        target.onProductClicked();
      }
    });
  }
}
