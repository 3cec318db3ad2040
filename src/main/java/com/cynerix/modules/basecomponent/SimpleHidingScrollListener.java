/*
 * Adapts HidingScrollListener to a ShowHideScrollListener passed in, so a host receives hide and
 * show events without subclassing.
 */
package com.cynerix.modules.basecomponent;

public class SimpleHidingScrollListener extends HidingScrollListener {

	private ShowHideScrollListener listener;
	
	public SimpleHidingScrollListener(ShowHideScrollListener listener) {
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
