/*
 * Looks up NativeStorePopup's views in a source view, assigns them to the popup's fields, and
 * attaches debounced listeners to two of them. bottom_view calls onClick and close calls
 * onCloseViewClick. The constructor does all of the work, and the two listened-to views are also
 * kept in this binding's fields. A missing id or a wrong view type makes Utils throw during
 * construction.
 */
package com.cynerix.modules.nativestore.popups;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of NativeStorePopup's layout to its fields and routes bottom-bar and close
 * clicks to its handlers. Each string names the field and method that lookup serves.
 */
public class NativeStorePopup_ViewBinding implements Unbinder {
    /**
     * These hold the views that received listeners in the constructor.
     */
    public View bottomClickView;
    public View closeClickView;

    public NativeStorePopup_ViewBinding(final NativeStorePopup target, View source) {
        View view;
        // bottom_view is fetched once as a plain View. That view gets the listener, while a cast
        // copy typed as RelativeLayout goes into the field.
        view = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottomView' and method 'onClick'");
        // castView throws if bottom_view is not a RelativeLayout, naming the field in its message.
        target.bottomView = Utils.castView(view, R.id.bottom_view, "field 'bottomView'", RelativeLayout.class);
        bottomClickView = view;
        // A burst of taps on bottom_view reaches onClick once, because the listener debounces
        // repeated clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onCloseViewClick'");
        target.close = view;
        closeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseViewClick();
            }
        });
        target.layMain = Utils.findRequiredViewAsType(source, R.id.lay_main, "field 'layMain'", LinearLayout.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
        // progressBar and divider are stored as untyped Views, without any cast.
        target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.divider = Utils.findRequiredView(source, R.id.div1, "field 'divider'");
        target.applySelfCoupon = Utils.findRequiredViewAsType(source, R.id.apply_self_coupon, "field 'applySelfCoupon'", TextView.class);
        target.editTextCoupon = Utils.findRequiredViewAsType(source, R.id.edittext_coupon, "field 'editTextCoupon'", EditText.class);
        // This is a different view from progressBar above. It uses id progress_bar, not
        // progressBar, and is typed as a ContentLoadingProgressBar.
        target.applyCouponProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'applyCouponProgressBar'", ContentLoadingProgressBar.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
        target.usableCoinsCount = Utils.findRequiredViewAsType(source, R.id.usable_coins_count, "field 'usableCoinsCount'", TextView.class);
        target.priceDetailsView = Utils.findRequiredViewAsType(source, R.id.price_details_view, "field 'priceDetailsView'", ViewGroup.class);
        target.useCoinsLayout = Utils.findRequiredViewAsType(source, R.id.use_coins_layout, "field 'useCoinsLayout'", FrameLayout.class);
        // div2 is a second divider, separate from div1, and is also stored untyped.
        target.divider2 = Utils.findRequiredView(source, R.id.div2, "field 'divider2'");

        // checkBox is looked up last. Like every field here, it is required and gets no listener
        // from this binding.
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
    }
}
