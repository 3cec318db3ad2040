/*
 * Binds a VideoFragment's empty-state container, loading indicator and message, list, empty-state
 * view and root container by id. No click handlers are attached, so unbind() only nulls those six
 * fields, and a null guard makes repeat calls harmless.
 */
package com.cynerix.modules.videos.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    this.target = target;
    // Each lookup throws on a missing id or wrong type, which stops the constructor at that field.
    target.emptyViewFrameLayout = Utils.findRequiredViewAsType(source, R.id.emptyViewContainer, "field 'emptyViewFrameLayout'", FrameLayout.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressView'", ContentLoadingProgressBar.class);
    target.loadingMessage = Utils.findRequiredViewAsType(source, R.id.loading_message, "field 'loadingMessage'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyState = Utils.findRequiredView(source, R.id.empty_state, "field 'emptyState'");
    // video_container is cast to CoordinatorLayout here but to RelativeLayout in the activity
    // binding. Each cast must match the layout that this fragment inflates.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    VideoFragment target = this.target;
    // A second unbind() returns here instead of throwing.
    if (target == null) {
      return;
    }
    this.target = null;
    target.emptyViewFrameLayout = null;
    target.progressView = null;
    target.loadingMessage = null;
    target.recyclerView = null;
    target.emptyState = null;
    target.coordinatorLayout = null;
  }
}
