/*
 * Forwards each app bar offset change to an OffsetUpdater posted on the app bar's queue; the
 * collapsed flag here is state that updater reads and flips.
 */
package com.cynerix.modules.nativestore;

import com.google.android.material.appbar.AppBarLayout;

class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    boolean collapsed;
    final ProductDetailActivityNew activity;

    AppBarOffsetListener(ProductDetailActivityNew activity) {
        this.activity = activity;
        this.collapsed = false;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        appBarLayout.post(new OffsetUpdater(this, appBarLayout, verticalOffset));
    }
}
