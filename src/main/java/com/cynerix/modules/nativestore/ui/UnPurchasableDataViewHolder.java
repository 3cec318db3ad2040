/*
 * Wraps a list row whose remove-all text passes taps to a cart callback. ButterKnife.bind finds
 * the matching binding class, and that class wires the click to removeAll.
 */
package com.cynerix.modules.nativestore.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.modules.nativestore.CartActivity;

import com.cynerix.modules.basecomponent.BaseViewHolder;

public class UnPurchasableDataViewHolder extends BaseViewHolder {

    @BindView
    public TextView removeAllTextView;
    public final CartActivity.CartRemoveAllListener removeAllListener;

    public UnPurchasableDataViewHolder(View v, CartActivity.CartRemoveAllListener listener) {
        super(v);
        ButterKnife.bind(this, v);
        // Storing the holder as the view's tag lets code that holds only the row view get its
        // holder back.
        v.setTag(this);
        v.setClickable(true);
        removeAllListener = listener;
    }

    @OnClick
    public void removeAll() {
        // With no listener the tap is ignored.
        if (removeAllListener != null) {
            removeAllListener.onRemoveAll();
        }
    }

}
