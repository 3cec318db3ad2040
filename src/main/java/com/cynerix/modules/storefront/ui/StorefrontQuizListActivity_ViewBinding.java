/*
 * Fills three view fields of a StorefrontQuizListActivity from its root view and clears them
 * again. The constructor keeps the activity in target and assigns toolbar, mAppBarLayout and
 * coordinatorLayout, each from a Utils.c call given the root view, a layout id, a field label and
 * the expected class. unbind sets all three back to null through the stored target.
 */
package com.cynerix.modules.storefront.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.google.android.material.appbar.AppBarLayout;

public class StorefrontQuizListActivity_ViewBinding implements Unbinder {
  public StorefrontQuizListActivity target;

  public StorefrontQuizListActivity_ViewBinding(StorefrontQuizListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.c(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.coordinatorLayout = Utils.c(source, R.id.rootCoordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    target.toolbar = null;
    target.mAppBarLayout = null;
    target.coordinatorLayout = null;
  }
}
