/*
 * Computes the cart's price breakdown from the selected products, an optional coupon response and
 * optional coins info, and writes the subtotal, item discount, coupon, coins and payable rows into
 * the bound views. bindData stores its three inputs in fields and then calls updatePrices, which
 * is the only reader of them, so every calculation uses the latest bind. When a coupon response is
 * present, its payable amount replaces the locally computed one; without it, the coins value is
 * subtracted locally. The final payable amount is posted on the app event dispatcher as
 * "cart_price_calculated" before it is shown.
 */
package com.cynerix.modules.nativestore.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.nativestore.model.CartProductData;
import com.cynerix.modules.nativestore.pojo.CartCouponResponse;
import com.cynerix.modules.nativestore.pojo.Pair;

import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.modules.nativestore.model.CartItem;
import app.core.modules.store.utils.StoreUtils;

import java.util.List;

public class PriceDetailsViewHolder extends BaseViewHolder {
    @BindView(R.id.amount_payable_amount)
    TextView amountPayableAmount;
    @BindView(R.id.subtotal_amount)
    TextView subTotalAmount;
    @BindView(R.id.discount_amount)
    TextView discountAmount;
    @BindView(R.id.discount_group)
    Group discountGroup;
    @BindView(R.id.discount)
    TextView discountTitle;
    @BindView(R.id.coupon_group)
    Group couponGroup;
    @BindView(R.id.coupon_header)
    TextView couponHeader;
    @BindView(R.id.coupon_discount)
    TextView couponDiscountTv;
    @BindView(R.id.coins_group)
    Group coinsGroup;
    @BindView(R.id.coins_header)
    TextView coinsHeader;
    @BindView(R.id.coins_discount)
    TextView coinsDiscount;
    /**
     * Set only by bindData; updatePrices iterates it without a null check, so bindData must
     * receive a non-null list.
     */
    List<CartItem> items;
    CartCouponResponse couponResponse;
    /**
     * first switches coin use on or off. second.first is a coin count and second.second the number
     * of coins divided into it to get a price amount, e.g. (true, (100, 10)) gives 10 off.
     */
    Pair<Boolean, Pair<Float, Float>> coinsInfo;
    /**
     * Kept for its context and resources, used for string lookups and by the background animation.
     */
    private View itemView;

    public PriceDetailsViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
        // Tagging the view with its holder lets code that only has the view get this holder back.
        itemView.setTag(this);
    }

    private void updatePrices() {
        int subTotalPrice = 0, discountPrice = 0;
        // Only selected CartProductData entries count, and any other CartItem type is skipped.
        // Example: selected items with original 500 / selling 450 and original 300 / selling 300
        // give a subtotal of 800 and a discount of 50.
        for (CartItem item : items) {
            if (item instanceof CartProductData) {
                CartProductData data = (CartProductData) item;
                if (!data.isSelected()) {
                    continue;
                }
                subTotalPrice += data.getOriginalPrice();
                discountPrice += (data.getOriginalPrice() - data.getSellingPrice());
            }
        }
        subTotalAmount.setText(StoreUtils.getFormattedString(1111, StoreUtils.formatPrice(subTotalPrice)));
        // Payable starts at the subtotal and is lowered by each deduction that applies; in the
        // example above it becomes 750 after the item discount.
        float payablePrice = subTotalPrice;

        if (discountPrice > 0) {
            discountGroup.setVisibility(View.VISIBLE);
            payablePrice -= discountPrice;
            discountAmount.setText(StoreUtils.getFormattedString(2222, StoreUtils.formatPrice(discountPrice)));
        } else {
            discountGroup.setVisibility(View.GONE);
        }

        // A coupon response takes over the payable figure, so the local item-discount result is
        // overwritten by the assignment below.
        if (couponResponse != null) {
            couponGroup.setVisibility(View.VISIBLE);
            couponHeader.setText(itemView.getContext().getString(R.string.coupon, couponResponse.getCouponCode()));

            float discount = couponResponse.getData().getDiscount();
            // A whole discount such as 50.0 is shown as "50" without decimals; a fractional one
            // such as 12.5 goes through formatPrice.
            if ((discount % 1) == 0) {
                couponDiscountTv.setText(StoreUtils.getFormattedString(2222, String.valueOf((int) discount)));
            } else {
                String discountStr = StoreUtils.formatPrice(discount);
                couponDiscountTv.setText(StoreUtils.getFormattedString(2222, discountStr));
            }
            payablePrice = couponResponse.getData().getPayableAmount();

            // With a coupon, the coin figures come from the coupon response rather than from
            // coinsInfo.second.
            if (coinsInfo != null) {
                float couponUsedCoins = couponResponse.getData().getUsedCoins();
                if (coinsInfo.first) {
                    // The coins row is shown only when the coupon response reports used coins. For
                    // example, 200 used coins at a rate of 10 show a discount of 20, and the
                    // payable amount is left as the coupon gave it.
                    if (couponUsedCoins == 0.0f) {
                        coinsGroup.setVisibility(View.GONE);
                    } else {
                        coinsGroup.setVisibility(View.VISIBLE);
                        float coinsDiscountAmount = couponUsedCoins / couponResponse.getData()
                                .getCoinsConversionRate();
                        coinsHeader.setText(itemView.getResources()
                                .getString(R.string.used_coins, StoreUtils.formatPrice(couponResponse.getData().getUsedCoins())));
                        coinsDiscount.setText(StoreUtils.getFormattedString(2222, StoreUtils.formatPrice(coinsDiscountAmount)));
                    }
                } else {
                    coinsGroup.setVisibility(View.GONE);
                    // coins are not used, so their value is added back to the coupon's payable amount
                    if (couponUsedCoins > 0)
                        payablePrice += couponUsedCoins / couponResponse.getData().getCoinsConversionRate();
                }
            } else {
                coinsGroup.setVisibility(View.GONE);
            }
        } else {
            couponGroup.setVisibility(View.GONE);
            if (coinsInfo != null) {
                if (coinsInfo.first) {
                    // Without a coupon the deduction is computed locally: e.g. 100 coins over 10
                    // gives 10, taking payable from 750 to 740.
                    if (coinsInfo.second.first > 0) {
                        coinsGroup.setVisibility(View.VISIBLE);
                        float totalCoins = coinsInfo.second.first;
                        float coinsDiscountAmount = (totalCoins / coinsInfo.second.second);
                        coinsHeader.setText(itemView.getResources().getString(R.string.used_coins, StoreUtils.formatPrice(totalCoins)));
                        coinsDiscount.setText(StoreUtils.getFormattedString(2222, StoreUtils.formatPrice(coinsDiscountAmount)));
                        payablePrice -= coinsDiscountAmount;
                    } else {
                        coinsGroup.setVisibility(View.GONE);
                    }
                } else {
                    coinsGroup.setVisibility(View.GONE);
                }
            } else {
                coinsGroup.setVisibility(View.GONE);
            }
        }

        // Listeners receive the raw float payable amount, before formatting.
        MainApp.getInstance().getEventDispatcher().post("cart_price_calculated", payablePrice);
        String displayPrice = StoreUtils.formatPrice(payablePrice);
        amountPayableAmount.setText(StoreUtils.getFormattedString(1111, displayPrice));
    }

    /**
     * Fades the whole item background over 2000 ms from a translucent orange to the drawer
     * background colour. ArgbEvaluator interpolates each colour channel, and every frame sets the
     * current colour on itemView.
     */
    public void animateBackground() {
        int colorFrom = Color.parseColor("#50f57f18"); //Creamy Orange
        int colorTo = itemView.getResources().getColor(R.color.navigationDrawerBgColor);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(2000);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                PriceDetailsViewHolder.this.itemView.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }

    /**
     * The three fields are replaced together and recalculated at once; a null coupon or coins
     * argument hides that row.
     */
    public void bindData(List<CartItem> items, CartCouponResponse couponResponse,
                         Pair<Boolean, Pair<Float, Float>> coinsInfo) {
        this.items = items;
        this.couponResponse = couponResponse;
        this.coinsInfo = coinsInfo;
        updatePrices();
    }
}
