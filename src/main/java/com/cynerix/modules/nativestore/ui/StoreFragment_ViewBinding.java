/*
 * Binds StoreFragment's three layout fields and its go-to-store view, and wires that view's clicks
 * to onStoreButtonClick through a DebouncingOnClickListener, which ButterKnife uses to drop
 * repeated clicks arriving in quick succession. The view is also kept here so unbind can remove
 * the listener; the fragment's fields themselves are not cleared.
 */
package com.cynerix.modules.nativestore.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class StoreFragment_ViewBinding implements Unbinder {
    private View goToStoreView;

    public StoreFragment_ViewBinding(final StoreFragment target, View source) {
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.lay_main, "field 'mainLayout'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
        // findRequiredView throws if go_to_store is absent; the message names both the field and
        // the click method that depend on it.
        View view = Utils.findRequiredView(source, R.id.go_to_store, "field 'goToStore' and method 'onStoreButtonClick'");
        target.goToStore = view;
        goToStoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onStoreButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        goToStoreView.setOnClickListener(null);
        goToStoreView = null;
    }
}
