package com.cynerix.modules.nativestore.ui;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.R;
import com.cynerix.modules.nativestore.CartActivity;
import com.cynerix.modules.nativestore.model.CartProductData;
import com.cynerix.modules.nativestore.pojo.CartCouponResponse;
import com.cynerix.modules.nativestore.pojo.Pair;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.modules.basecomponent.BaseViewHolder;
import g.a.i.s.e.StoreItem;
import g.a.i.s.k.Formatters;
import g.a.i.s.k.StoreUtils;
import com.cynerix.utils.ImageLoader;

public class CartProductItemViewHolder extends BaseViewHolder {
	@BindView
	public TextView productTitle;
	@BindView
	public ImageView reasonImageView;
	@BindView
	public TextView reasonTextView;
	@BindView
	public SimpleDraweeView productThumb;
	@BindView
	public TextView productDiscountedPrice;
	@BindView
	public TextView productPrice;
	@BindView
	public TextView offer;
	@BindView
	public TextView discountPercentage;
	@BindView
	public RelativeLayout offerGroup;
	@BindView
	public RelativeLayout coupon_applied_layout;
	@BindView
	public TextView couponApplied;
	@BindView
	public ImageView deleteView;
	@BindView
	public ViewGroup reasonLinearLayout;

	public CartActivity.CartRemoveAllListener listener;

	/**
	 * Tagging the row view with this holder lets code that only has the view get the holder back
	 * through `getTag()`.
	 */
	public CartProductItemViewHolder(View view, CartActivity.CartRemoveAllListener listener) {
		super(view);


		ButterKnife.bind(this, view);

		view.setTag(this);
		view.setClickable(true);
		this.listener = listener;
	}

	/**
	 * `item` must be a `CartProductData`, or the cast throws `ClassCastException`.
	 * `couponResponse` and `appliedCoinsData` may be null, and either one being null changes only
	 * the coupon section.
	 */
	public void bind(StoreItem item, CartCouponResponse couponResponse, Pair<Boolean, Pair<Float, Float>> appliedCoinsData) {
		CartProductData productData = (CartProductData) item;
		if (productData.isValid()) {
			reasonLinearLayout.setVisibility(View.GONE);
		} else {
			reasonLinearLayout.setVisibility(View.VISIBLE);
			reasonTextView.setText(productData.getReason());

			// The reason is matched by exact text. Only "Already Purchased" gets the green
			// purchased icon; every other reason gets the red error styling.
			if (productData.getReason().equals("Already Purchased")) {

				reasonImageView.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_already_purchased));
				reasonTextView.setTextColor(itemView.getContext().getResources().getColor(R.color.coupon_green));
			} else {
				reasonImageView.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_info_error));
				reasonTextView.setTextColor(itemView.getContext().getResources().getColor(R.color.adda_red));
			}

		}
		deleteView.setVisibility(View.VISIBLE);
		ImageLoader.load(productData.getThumbnail(), productThumb, 6);
		productTitle.setText(productData.getTitle());
		productPrice.setText(StoreUtils.formatPrice(1111, new String[] {StoreUtils.formatAmount(productData.getPrice())}));
		productDiscountedPrice.setText(StoreUtils.formatPrice(1111, new String[] {StoreUtils.formatAmount(productData.getDiscountedPrice())}));

		discountPercentage.setVisibility(View.GONE);
		// Strike-through on the list price shows only when there is a real markdown. For example,
		// price 500 with discounted 400 shows both prices. Price 400 with discounted 400 hides the
		// list price and leaves only the discounted one.
		if (productData.getPrice() > productData.getDiscountedPrice()) {
			productPrice.setVisibility(View.VISIBLE);
			productPrice.setPaintFlags(productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			productPrice.setVisibility(View.GONE);
		}


		// The coupon row appears only when a response with non-null data exists. Otherwise the
		// whole coupon layout is hidden.
		if (couponResponse != null) {
			if (couponResponse.getData() != null) {
				coupon_applied_layout.setVisibility(View.VISIBLE);
				float coup_disc;
				// When coins data is present, its `first` flag is passed on to the discount
				// calculation. Without coins data, `false` is used.
				if (appliedCoinsData != null) {
					coup_disc = StoreUtils.getCouponDiscount(couponResponse.getData().getCouponProducts(), productData, appliedCoinsData.first);
				} else {
					coup_disc = StoreUtils.getCouponDiscount(couponResponse.getData().getCouponProducts(), productData, false);
				}
				// A computed discount of exactly 0 hides the "coupon applied" text while the
				// coupon layout stays visible.
				if (coup_disc == 0) {
					couponApplied.setVisibility(View.GONE);
				} else {
					couponApplied.setVisibility(View.VISIBLE);
					// Whole amounts drop their decimals. For example, 50.0 % 1 == 0 gives "50",
					// while 12.5 goes through `Formatters.priceFormat`.
					couponApplied.setText(itemView.getContext().getString(R.string.coupon_applied_amount, (coup_disc % 1) == 0 ? String.valueOf((int) coup_disc) : Formatters.priceFormat.format(coup_disc)));
					couponApplied.setText(itemView.getContext().getString(R.string.coupon_applied_amount, StoreUtils.formatAmount(coup_disc)));
				}
			} else {
				coupon_applied_layout.setVisibility(View.GONE);
			}
		} else {
			coupon_applied_layout.setVisibility(View.GONE);
		}
	}

	@OnClick
	public void onDeleteClicked() {

		// The listener is checked for null before the delete callback is forwarded.
		if (listener != null) {
			listener.onDeleteProduct(C());
		}
	}

	@OnClick
	public void onProductClicked() {
		listener.onProductClick(C());
	}

}
