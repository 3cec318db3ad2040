package com.cynerix.modules.nativestore.ui;

import android.widget.LinearLayout;

import com.cynerix.modules.basecomponent.BaseActivity;

public class ProductDetailContentView extends LinearLayout {
    private BaseActivity activity;

    protected ProductDetailContentView() {
        super(null);
    }

    /**
     * Private accessor for the activity field held by this view.
     */
    private BaseActivity getActivity() {
        return activity;
    }
}
