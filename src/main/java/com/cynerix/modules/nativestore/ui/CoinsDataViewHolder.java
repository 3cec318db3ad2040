package com.cynerix.modules.nativestore.ui;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.R;
import com.cynerix.modules.nativestore.CartActivity;
import com.cynerix.modules.nativestore.pojo.Pair;

import com.cynerix.modules.basecomponent.BaseViewHolder;
import g.a.i.s.k.StoreUtils;

public class CoinsDataViewHolder extends BaseViewHolder {

	@BindView
	public ConstraintLayout constraintLayout;
	@BindView
	public TextView usableCoinsCount;
	@BindView
	public CheckBox checkBox;
	@BindView
	public ImageView coinsIcon;
	public CartActivity.CartRemoveAllListener listener;

	public final void bindTouchListener(boolean value) {
		// returning true consumes the touch, so the checkbox cannot be toggled
		checkBox.setOnTouchListener((v, event) -> value);
	}

	/**
	 * The background color is applied before ButterKnife binding. It is a fixed row style that
	 * `bind` never changes.
	 */
	public CoinsDataViewHolder(View view, CartActivity.CartRemoveAllListener listener) {
		super(view);
		view.setBackgroundColor(view.getContext().getResources().getColor(R.color.navigationDrawerBgColor));
		this.listener = listener;
		ButterKnife.bind(this, view);
	}

	/**
	 * `coinsData` must be non-null, since its `first` flag sets the initial check state.
	 * `appliedCoinsData` may be null, in which case the amount shown comes from `coinsData`.
	 */
	public void bind(Pair<Boolean, Pair<Float, Float>> coinsData, Pair<Boolean, Pair<Float, Float>> appliedCoinsData) {
		StoreUtils.setCheckBoxColors(checkBox, itemView.getContext().getResources().getColor(R.color.payment_grey), itemView.getContext().getResources().getColor(R.color.coupon_green));
		checkBox.setChecked(coinsData.first);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// The `isPressed()` check limits reporting to real user taps. The programmatic
				// `setChecked(false)` in the disabled branch therefore never calls
				// `onCoinsChecked`.
				if (compoundButton.isPressed()) {
					checkBox.setChecked(b);
					listener.onCoinsChecked(b);
				}
			}

		});
		// An applied-coins amount of exactly 0 disables the row. The checkbox is unchecked and
		// touches are consumed so it cannot be turned back on.
		if (appliedCoinsData != null && appliedCoinsData.second.first == 0) {
			coinsIcon.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.ic_coin_disable));
			usableCoinsCount.setTextColor(itemView.getContext().getResources().getColor(R.color.payment_grey));
			checkBox.setChecked(false);
			bindTouchListener(true);
		} else {
			String usableCoinsString = (appliedCoinsData != null) ? itemView.getContext().getString(R.string.use_coins, StoreUtils.formatAmount(appliedCoinsData.second.first)) : itemView.getContext().getString(R.string.use_coins, StoreUtils.formatAmount(coinsData.second.first));
			SpannableStringBuilder styled = new SpannableStringBuilder(usableCoinsString);
			// Bolding starts right after the `use_coins_text` prefix, so `use_coins` must begin
			// with that prefix. For example, a 4-character prefix in a 10-character string bolds
			// characters 4 through 9.
			styled.setSpan(new StyleSpan(Typeface.BOLD), itemView.getContext().getString(R.string.use_coins_text).length(), usableCoinsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			usableCoinsCount.setTextColor(itemView.getContext().getResources().getColor(R.color.store_black));
			usableCoinsCount.setText(styled);
			coinsIcon.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.ic_coin));
			bindTouchListener(false);
		}
	}
}
