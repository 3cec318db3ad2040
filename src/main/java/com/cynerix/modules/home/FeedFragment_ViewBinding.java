/*
 * Binds FeedFragment's list container and first-run view, and routes taps on the first-run view
 * and the close view to the fragment. unbind clears the bound fields and the click listeners once,
 * using the stored target as the marker that binding is still active.
 */
package com.cynerix.modules.home;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FeedFragment_ViewBinding implements Unbinder {
  public View ftueClickView;

  public View closeView;

  private FeedFragment target;

  public FeedFragment_ViewBinding(final FeedFragment target, View source) {
    this.target = target;
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ftue_view, "field 'ftueView' and method 'onClickSettingsView'");
    // ftue_view is kept both on the fragment and here, so unbind can still remove its listener
    // after the fragment field is nulled.
    target.ftueView = view;
    ftueClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSettingsView();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_view, "method 'onClickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    FeedFragment target = this.target;
    // A second unbind finds target null and returns before touching the already-cleared listener
    // views.
    if (target == null) {
      return;
    }
    this.target = null;

    target.listContainer = null;
    target.ftueView = null;

    ftueClickView.setOnClickListener(null);
    ftueClickView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
