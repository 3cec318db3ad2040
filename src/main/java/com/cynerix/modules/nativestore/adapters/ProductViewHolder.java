package com.cynerix.modules.nativestore.adapters;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;

/** The cart's price-details row: what the products cost, what the coupon and coins take off, and what is paid. */
public class ProductViewHolder extends RecyclerView.ViewHolder {
    final TextView totalPrice;
    final TextView discount;
    final TextView couponDiscount;
    final TextView coinsDiscount;
    final TextView payable;

    public ProductViewHolder(View itemView) {
        super(itemView);
        totalPrice = itemView.findViewById(R.id.total_price);
        discount = itemView.findViewById(R.id.discount_price);
        couponDiscount = itemView.findViewById(R.id.coupon_discount);
        coinsDiscount = itemView.findViewById(R.id.coins_discount);
        payable = itemView.findViewById(R.id.payable_price);
    }

    /** Draws the eye to the price details (the bottom bar's "view details" scrolls to them). */
    public void highlight() {
        ObjectAnimator.ofFloat(itemView, View.ALPHA, 0.3f, 1f).setDuration(600).start();
    }
}
