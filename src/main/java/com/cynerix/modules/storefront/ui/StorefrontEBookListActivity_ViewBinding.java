/*
 * Finds the app bar, toolbar and root coordinator layout of the e-book list activity in its view
 * hierarchy and assigns them to the activity, throwing if any id is absent.
 */
package com.cynerix.modules.storefront.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.google.android.material.appbar.AppBarLayout;

import butterknife.internal.Utils;

public class StorefrontEBookListActivity_ViewBinding implements Unbinder {
  public StorefrontEBookListActivity target;

  public StorefrontEBookListActivity_ViewBinding(StorefrontEBookListActivity target, View source) {
    this.target = target;

    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.rootCoordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    StorefrontEBookListActivity target = this.target;
    // Clearing the stored target first drops the binding's hold on the activity. The three view
    // fields are then nulled so the activity no longer holds those views.
    this.target = null;

    target.mAppBarLayout = null;
    target.toolbar = null;
    target.coordinatorLayout = null;
  }
}
