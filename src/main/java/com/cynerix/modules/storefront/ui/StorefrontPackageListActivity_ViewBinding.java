/*
 * Connects an activity to its layout: the title view is stored on the activity, and taps on the
 * back view call onClickBack through a debouncing listener, which drops taps that arrive in quick
 * succession. unbind nulls the title, removes the click listener and drops both references.
 */
package com.cynerix.modules.storefront.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StorefrontPackageListActivity_ViewBinding implements Unbinder {
    public StorefrontPackageListActivity target;

    public View backView;

    public StorefrontPackageListActivity_ViewBinding(final StorefrontPackageListActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, com.cynerix.app.R.id.back, "method 'onClickBack'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        StorefrontPackageListActivity target = this.target;
        // Unlike the fragment binding, a second unbind throws instead of returning quietly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;

        // The listener holds the activity, so removing it stops a late tap from calling
        // onClickBack after unbind.
        this.backView.setOnClickListener(null);
        this.backView = null;

    }
}
