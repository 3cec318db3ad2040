/*
 * Hides screen controls once downward RecyclerView scrolling adds up past 20 pixels, and shows
 * them once upward scrolling does; subclasses supply the two callbacks.
 */
package com.cynerix.modules.basecomponent;

import androidx.recyclerview.widget.RecyclerView;

abstract public class HidingScrollListener extends RecyclerView.OnScrollListener {
	private int	 scrolledDistance	= 0;
	private boolean controlsVisible = true;
	
	@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// The check runs before this call's dy is added, so with dy 15 then 10 the total reaches
		// 25, and onHide fires on the following callback.
		if(scrolledDistance > 20 && controlsVisible) {
			onHide();
			controlsVisible = false;
			scrolledDistance = 0;
		} else if(scrolledDistance < -20 && !controlsVisible) {
			onShow();
			controlsVisible = true;
			scrolledDistance = 0;
		}
		// Only movement toward the other state counts; scrolling back the opposite way leaves the
		// total as it is.
		if((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
			scrolledDistance += dy;
		}
	}
	
	public abstract void onHide();
	public abstract void onShow();
}
