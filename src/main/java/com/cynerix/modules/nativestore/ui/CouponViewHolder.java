package com.cynerix.modules.nativestore.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.R;
import com.cynerix.modules.nativestore.CartActivity;
import com.cynerix.modules.nativestore.model.CouponData;
import com.cynerix.modules.nativestore.pojo.CartCouponResponse;

import com.cynerix.modules.basecomponent.BaseViewHolder;
import g.a.i.s.k.StoreUtils;

import java.util.List;

public class CouponViewHolder extends BaseViewHolder {
	@BindView
	public ImageView offerIcon;
	@BindView
	public TextView applyCoupon, offerNumber;
	@BindView
	public ConstraintLayout constraintLayout;
	@BindView
	public Group couponGroup;
	@BindView
	public ImageView expand;
	@BindView
	public TextView couponDiscount;
	@BindView
	public TextView removeCoupon;

	public CartActivity.CartRemoveAllListener listener;

	public CouponViewHolder(View view, CartActivity.CartRemoveAllListener listener) {
		super(view);
		ButterKnife.bind(this, view);
		view.setTag(this);
		view.setClickable(true);
		this.listener = listener;
	}

	/**
	 * A null list leaves the offer count text as it was, while the rest of the collapsed state is
	 * still applied.
	 */
	public void bindOfferCount(List<CouponData> couponDataList) {
		itemView.setClickable(true);
		if (couponDataList != null) {
			// Exactly one offer uses the singular string with an int argument. Any other count,
			// including 0, uses the plural string with the count as text.
			offerNumber.setText((couponDataList.size()==1)? itemView.getContext().getString(R.string.offer_available, couponDataList.size()):itemView.getContext().getString(R.string.offers_available, "" + couponDataList.size()));
		}
		offerIcon.setImageResource(R.drawable.ic_cat_offer_yellow);
		applyCoupon.setText(R.string.apply_coupon);
		couponGroup.setVisibility(View.GONE);
		expand.setVisibility(View.VISIBLE);
	}

	@OnClick
	public void onExpandClick() {
		// Null listeners are tolerated, in which case the tap does nothing.
		if (listener != null) {
			listener.onCouponExpand();
		}
	}

	@OnClick
	public void onRemoveCoupon() {
		if (listener != null) {
			listener.onCouponRemove();
		}
	}

	/**
	 * `couponResponse.getData()` must be non-null because the discount amount is read from it. The
	 * row becomes non-clickable so tapping it no longer expands the offer list.
	 */
	public void bindAppliedCoupon(CartCouponResponse couponResponse) {
		itemView.setClickable(false);
		offerIcon.setImageResource(R.drawable.ic_coupon_applied);
		offerNumber.setText(couponResponse.getCouponCode());
		applyCoupon.setText(R.string.coupon_applied);
		float couponAmount = couponResponse.getData().getDiscountAmount();
		// The discount is passed as raw `String.valueOf(float)` text, for example 50.0f becomes
		// "50.0".
		couponDiscount.setText(StoreUtils.formatPrice(2222, new String[] {String.valueOf(couponAmount)}));
		couponGroup.setVisibility(View.VISIBLE);
		expand.setVisibility(View.GONE);

	}
}
