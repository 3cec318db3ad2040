/*
 * Adapts HidingScrollViewListener to a ShowHideScrollListener passed in, so a host receives
 * NestedScrollView hide and show events without subclassing.
 */
package com.cynerix.modules.basecomponent;

public class SimpleHidingScrollViewListener extends HidingScrollViewListener {
    private ShowHideScrollListener listener;

    public SimpleHidingScrollViewListener(ShowHideScrollListener listener) {
        this.listener = listener;
    }
    @Override
    public void onHide() {
        // A null listener makes both callbacks do nothing.
        if(listener != null)
            listener.onHide();
    }
    @Override
    public void onShow() {
        if(listener != null)
            listener.onShow();
    }
}
