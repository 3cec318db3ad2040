/*
 * Connects an ExpirePopupFragment to its layout: the constructor assigns the icon, text and
 * container views to the target and attaches debounced listeners. Bottom-sheet taps go to
 * onviewClick, top-area and close-button taps go to onCloseViewClick, and buy taps go to
 * onApplyViewClick. The four clickable views are retained so unbind can clear their listeners
 * afterwards.
 */
package com.cynerix.modules.storefront.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ExpirePopupFragment_ViewBinding implements Unbinder {
    public View bottomViewClick;
    public View topViewClick;
    public View buyViewClick;
    public View closeViewClick;

    public ExpirePopupFragment_ViewBinding(final ExpirePopupFragment target, View view) {
        target.iconView = Utils.findRequiredViewAsType(view, R.id.icon_view,
            "field 'iconView'", SimpleDraweeView.class);
        // The bottom sheet gets its own listener that calls the empty onviewClick, so taps on it
        // are handled here and trigger no action.
        View bottom = Utils.findRequiredView(view, R.id.bottom_view,
            "field 'bottomView' and method 'onviewClick'");
        target.bottomView = Utils.castView(bottom, R.id.bottom_view,
            "field 'bottomView'", LinearLayout.class);
        bottomViewClick = bottom;
        bottomViewClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onviewClick();
            }
        });
        // The top area is both the fade-animated field and a close target, reaching
        // onCloseViewClick like the close button does.
        View top = Utils.findRequiredView(view, R.id.top_view,
            "field 'topView' and method 'onCloseViewClick'");
        target.topView = top;
        topViewClick = top;
        topViewClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseViewClick();
            }
        });
        target.tvExpire = Utils.findRequiredViewAsType(view, R.id.text_expire,
            "field 'tvExpire'", TextView.class);
        View buy = Utils.findRequiredView(view, R.id.buy,
            "field 'tvBuy' and method 'onApplyViewClick'");
        // castView checks that the buy view is a TextView before assigning it; any other view type
        // fails with the given description.
        target.tvBuy = Utils.castView(buy, R.id.buy,
            "field 'tvBuy'", TextView.class);
        buyViewClick = buy;
        buyViewClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onApplyViewClick();
            }
        });
        target.packageTitleTv = Utils.findRequiredViewAsType(view, R.id.package_title,
            "field 'packageTitleTv'", TextView.class);
        // The message id comes from the com.razorpay R class, not the app's R.
        target.message = Utils.findRequiredViewAsType(view, com.razorpay.R.id.message,
            "field 'message'", TextView.class);
        target.contentTypeTv = Utils.findRequiredViewAsType(view, R.id.content_type,
            "field 'contentTypeTv'", TextView.class);
        View closeButton = Utils.findRequiredView(view, R.id.close,
            "field 'close' and method 'onCloseViewClick'");
        target.close = closeButton;
        closeViewClick = closeButton;
        closeViewClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseViewClick();
            }
        });
    }

    /** Releases the click listeners set in the constructor. */
    @Override
    public void unbind() {
        // Each listener is removed before its reference is dropped. The fields are left null, so
        // unbind is meant to run once per binding.
        bottomViewClick.setOnClickListener(null);
        bottomViewClick = null;
        topViewClick.setOnClickListener(null);
        topViewClick = null;
        buyViewClick.setOnClickListener(null);
        buyViewClick = null;
        closeViewClick.setOnClickListener(null);
        closeViewClick = null;
    }
}
