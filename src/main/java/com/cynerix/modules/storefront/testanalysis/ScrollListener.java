package com.cynerix.modules.storefront.testanalysis;

import androidx.core.widget.NestedScrollView;

/** Tells the host each scroll of an analysis page. */
public class ScrollListener implements NestedScrollView.OnScrollChangeListener {
    private final ScrollHost host;

    public ScrollListener(ScrollHost host) {
        this.host = host;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        host.onPageScrolled(scrollY, oldScrollY);
    }
}
