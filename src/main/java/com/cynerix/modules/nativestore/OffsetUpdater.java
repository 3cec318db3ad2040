/*
 * Applies one posted app bar offset to ProductDetailActivityNew by caching its scroll range,
 * tracking collapse and refreshing the header through the activity's static helpers.
 */
package com.cynerix.modules.nativestore;

import com.google.android.material.appbar.AppBarLayout;

class OffsetUpdater implements Runnable {
    final int verticalOffset;
    final AppBarLayout layout;
    final AppBarOffsetListener listener;

    OffsetUpdater(AppBarOffsetListener listener, AppBarLayout layout, int verticalOffset) {
        this.listener = listener;
        this.layout = layout;
        this.verticalOffset = verticalOffset;
    }

    @Override
    public void run() {
        // A range of -1 marks it as not yet read, so the first run caches the layout's range and
        // reports the expanded state.
        if (this.listener.activity.totalScrollRange == -1) {
            this.listener.activity.totalScrollRange = this.layout.getTotalScrollRange();
            ProductDetailActivityNew.setExpandedState(this.listener.activity, true);
        }

        // The app bar is fully collapsed when the offset reaches the negative scroll range
        if (this.listener.activity.totalScrollRange + this.verticalOffset == 0) {
            // With a cached range of 300, an offset of -300 sums to 0 and counts as collapsed,
            // while -299 does not.
            this.listener.collapsed = true;
            ProductDetailActivityNew.setExpandedState(this.listener.activity, false);
        } else if (this.listener.collapsed) {
            this.listener.collapsed = false;
            ProductDetailActivityNew.setExpandedState(this.listener.activity, true);
        }
        // This refresh runs on every offset, whatever the collapse state.
        ProductDetailActivityNew.updateHeader(listener.activity, listener.activity.headerState);

    }
}
