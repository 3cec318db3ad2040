/*
 * Fills the fragment's four @BindView fields by id from the root view, each as its declared type,
 * and clears them again on unbind.
 */
package com.cynerix.modules.storefront.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class StorefrontPackageListFragment_ViewBinding implements Unbinder {
  private StorefrontPackageListFragment target;

  public StorefrontPackageListFragment_ViewBinding(StorefrontPackageListFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is missing or has another type, naming the field
    // from this description.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.emptyViewContainer, "field 'frameLayout'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    StorefrontPackageListFragment target = this.target;
    // A second unbind call returns here, because target is nulled on the first call.
    if (target == null) return;
    this.target = null;

    target.mRecyclerView = null;
    target.refreshLayout = null;
    target.frameLayout = null;
    target.progressBar = null;
  }
}
