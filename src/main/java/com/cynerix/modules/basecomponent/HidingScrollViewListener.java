/*
 * Applies the same hide and show logic as HidingScrollListener to a NestedScrollView: movement
 * toward the other state adds up, and a callback fires once it passes 20 pixels.
 */
package com.cynerix.modules.basecomponent;

import androidx.core.widget.NestedScrollView;

public abstract class HidingScrollViewListener implements NestedScrollView.OnScrollChangeListener {
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The listener receives absolute positions, so the delta is derived; for example, scrollY
        // 340 after 300 gives dy 40.
        int dx = scrollX - oldScrollX;
        int dy = scrollY - oldScrollY;
        // The threshold is checked before this change's delta is added, so after a single dy of 40
        // from the visible state, onHide runs on the next change.
        if(scrolledDistance > 20 && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if(scrolledDistance < -20 && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        if((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }
    public abstract void onHide();
    public abstract void onShow();
}
