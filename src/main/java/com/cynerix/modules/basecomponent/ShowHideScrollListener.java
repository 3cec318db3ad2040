/*
 * Callbacks that scroll listeners use to hide or show screen controls.
 */
package com.cynerix.modules.basecomponent;

public interface ShowHideScrollListener {
	void onHide();
	void onShow();
}
