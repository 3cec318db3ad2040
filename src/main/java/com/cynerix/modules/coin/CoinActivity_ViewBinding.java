package com.cynerix.modules.coin;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import f.b.b;
import f.b.c_2;

/**
 * Binds the coin screen's app bar, toolbar, text views and three LinearLayouts. It forwards taps
 * on the terms view and on R.id.relativeLayout.
 */
public class CoinActivity_ViewBinding implements Unbinder {
    public CoinActivity target;
    public View tncView;
    public View relativeLayoutView;

    public CoinActivity_ViewBinding(final CoinActivity target, View source) {
        this.target = target;
        // Each field lookup passes the expected class together with a label naming the field.
        target.appBarLayout = c_2.c(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
        target.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.collapsingToolbar =
                c_2.c(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.tv_coin = c_2.c(source, R.id.tv_coin, "field 'tv_coin'", TextView.class);
        target.tv_coin_conversion = c_2.c(source, R.id.tv_coin_conversion, "field 'tv_coin_conversion'", TextView.class);
        target.linearLayout = c_2.c(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
        target.linearLayout_consume = c_2.c(source, R.id.linearLayout_consume, "field 'linearLayout_consume'", LinearLayout.class);
        target.linearLayout_faq = c_2.c(source, R.id.linearLayout_faq, "field 'linearLayout_faq'", LinearLayout.class);
        // The terms view is held in tncView, and its taps call onClickTnc.
        View view = c_2.a(source, R.id.view_tnc, "method 'onClickTnc'");
        tncView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                target.onClickTnc();
            }
        });

        // The R.id.relativeLayout view is held in relativeLayoutView, and its taps call
        // onClickRelativeLayout.
        View layout = c_2.a(source, R.id.relativeLayout, "method 'onClickRelativeLayout'");
        relativeLayoutView = layout;
        layout.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                target.onClickRelativeLayout();
            }
        });
    }
}
