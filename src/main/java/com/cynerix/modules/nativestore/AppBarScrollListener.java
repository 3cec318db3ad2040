/*
 * Receives the product page's app bar offset changes and posts each one to the app bar as an
 * AppBarOffsetRunnable, which reads and updates the collapse state and cached range kept here.
 */
package com.cynerix.modules.nativestore;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarScrollListener implements AppBarLayout.OnOffsetChangedListener {

    public final ProductDetailActivity activity;
    public boolean collapsed = false;
    public int totalScrollRange = -1;

    public AppBarScrollListener(ProductDetailActivity activity) {
        this.activity = activity;
        collapsed = false;
        totalScrollRange = -1;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        appBarLayout.post(new AppBarOffsetRunnable(this, appBarLayout, verticalOffset));
    }

}
