/*
 * Wires the coin screen's views into CoinActivity. The collapsing app bar, the toolbar, the two
 * coin text views and the three linear layouts are assigned directly. The terms view and the
 * relative layout get debounced click listeners that call onClickTnc and onClickRelativeLayout.
 * Those two clickable views are also held here so that unbind can remove their listeners after
 * nulling every assigned field.
 */
package com.cynerix.modules.coin;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CoinActivity_ViewBinding implements Unbinder {
    public CoinActivity target;
    /**
     * Kept only so unbind can detach the terms click listener.
     */
    public View tncView;
    public View relativeLayoutView;

    /**
     * target is final so the anonymous listeners below can capture it.
     */
    public CoinActivity_ViewBinding(final CoinActivity target, View source) {
        this.target = target;
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.collapsingToolbar =
                Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.tv_coin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tv_coin'", TextView.class);
        target.tv_coin_conversion = Utils.findRequiredViewAsType(source, R.id.tv_coin_conversion, "field 'tv_coin_conversion'", TextView.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
        target.linearLayout_consume = Utils.findRequiredViewAsType(source, R.id.linearLayout_consume, "field 'linearLayout_consume'", LinearLayout.class);
        target.linearLayout_faq = Utils.findRequiredViewAsType(source, R.id.linearLayout_faq, "field 'linearLayout_faq'", LinearLayout.class);
        // Looked up only for its click; no activity field receives this view.
        View view = Utils.findRequiredView(source, R.id.view_tnc, "method 'onClickTnc'");
        tncView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickTnc();
            }
        });

        View layout = Utils.findRequiredView(source, R.id.relativeLayout, "method 'onClickRelativeLayout'");
        relativeLayoutView = layout;
        layout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickRelativeLayout();
            }
        });
    }

    @Override
    public void unbind() {
        CoinActivity target = this.target;
        // Unlike the list-screen bindings, a second unbind throws IllegalStateException instead of
        // returning.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means the check above fires on every later call.
        this.target = null;

        target.appBarLayout = null;
        target.toolbar = null;
        target.collapsingToolbar = null;
        target.tv_coin = null;
        target.tv_coin_conversion = null;
        target.linearLayout = null;
        target.linearLayout_consume = null;
        target.linearLayout_faq = null;

        // The listeners are removed too, since each anonymous listener holds the activity through
        // its captured target.
        tncView.setOnClickListener(null);
        tncView = null;
        relativeLayoutView.setOnClickListener(null);
        relativeLayoutView = null;
    }
}
