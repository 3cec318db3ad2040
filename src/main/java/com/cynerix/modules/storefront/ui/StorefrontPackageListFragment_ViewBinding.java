package com.cynerix.modules.storefront.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;

import f.b.c_2;

public class StorefrontPackageListFragment_ViewBinding implements Unbinder {
  public StorefrontPackageListFragment_ViewBinding(StorefrontPackageListFragment target,
      View source) {
    target.mRecyclerView = c_2.c(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = c_2.c(source, R.id.swipe_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.frameLayout = c_2.c(source, R.id.emptyViewContainer, "field 'frameLayout'", FrameLayout.class);
    target.progressBar = c_2.c(source, R.id.progressBar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }
}
