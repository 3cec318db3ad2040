/*
 * Binds the e-book list fragment's container, list, progress bar, loading message, empty-view
 * frame and swipe-refresh layout. The group name filter container serves as both a field and a
 * click target, and its clicks go through a debouncing listener to
 * onClickGroupNameFilterContainer. unbind removes only that listener, so the other fields keep
 * their views.
 */
package com.cynerix.modules.storefront.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StorefrontEbookListFragment_ViewBinding implements Unbinder {
  public View groupNameFilterView;

  public StorefrontEbookListFragment_ViewBinding(final StorefrontEbookListFragment target,
      View source) {
    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container_view, "field 'container'", ViewGroup.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ContentLoadingProgressBar.class);
    target.loadingMessage = Utils.findRequiredViewAsType(source, R.id.loading_message, "field 'loadingMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.groupNameFilterContainer, "field 'mGroupNameFilterContainer' and method 'onClickGroupNameFilterContainer'");
    target.mGroupNameFilterContainer = view;
    // Kept on the binding itself so unbind can detach the listener without going through the
    // fragment's field.
    groupNameFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGroupNameFilterContainer();
      }
    });
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.emptyViewContainer, "field 'frameLayout'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // Removing the listener drops the view's reference to the fragment, which the anonymous click
    // handler captured.
    groupNameFilterView.setOnClickListener(null);
    groupNameFilterView = null;
  }
}
