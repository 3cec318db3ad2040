/*
 * A LinearLayout taking part in the ViewLifecycle callbacks, whose onDestroy drops its activity
 * reference so the view no longer holds the activity.
 */
package com.cynerix.modules.nativestore.search;

import android.content.Context;
import android.widget.LinearLayout;

import com.cynerix.modules.basecomponent.BaseActivity;

import com.cynerix.modules.home.widget.ViewLifecycle;

public class RecommendedSearchLayout extends LinearLayout implements ViewLifecycle {

	private BaseActivity activity;
	
	@Override
	public void onDestroy() {
		activity = null;
	}

	protected RecommendedSearchLayout(Context context) {
		super(context);
	}

}
