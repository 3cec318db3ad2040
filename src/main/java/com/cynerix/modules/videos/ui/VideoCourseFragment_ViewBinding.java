/*
 * Binds a VideoCourseFragment's course list, refresh, progress, empty-state and error views by id.
 * It attaches debounced click handlers for buying, reloading and retrying. Three view references
 * are kept so unbind() can detach those handlers after the fragment's fields are nulled.
 */
package com.cynerix.modules.videos.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoCourseFragment_ViewBinding implements Unbinder {
  /**
   * Kept alongside target.emptyViewBuy so the listener can still be removed after unbind() clears
   * that field.
   */
  public View buyView;

  /**
   * The reload and retry views have no fragment field; these references are the only handles for
   * removing their listeners.
   */
  public View reloadView;

  public View retryView;

  private VideoCourseFragment target;

  /**
   * A missing id or a view of the wrong type throws at that lookup and leaves the remaining fields
   * unassigned.
   */
  public VideoCourseFragment_ViewBinding(final VideoCourseFragment target, View source) {
    this.target = target;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.largeProgressBar = Utils.findRequiredView(source, R.id.progressBar_large, "field 'largeProgressBar'");
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyViewMessageTitle = Utils.findRequiredViewAsType(source, R.id.emptyViewMessageTitle, "field 'emptyViewMessageTitle'", TextView.class);
    target.emptyViewMessage = Utils.findRequiredViewAsType(source, R.id.emptyViewMessage, "field 'emptyViewMessage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.emptyViewBuy, "field 'emptyViewBuy' and method 'buyVideoCourse'");
    target.emptyViewBuy = Utils.castView(view, R.id.emptyViewBuy, "field 'emptyViewBuy'", TextView.class);
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.buyVideoCourse();
      }
    });
    target.noInternetConView = Utils.findRequiredView(source, R.id.no_int_conn, "field 'noInternetConView'");
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", ViewGroup.class);
    // Method-only binding: only onReloadClick is wired, and no field is set on the fragment.
    view = Utils.findRequiredView(source, R.id.reload_view, "method 'onReloadClick'");
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onReloadClick();
      }
    });
    // Separate from reload_view: this id calls reloadClick, not onReloadClick.
    view = Utils.findRequiredView(source, R.id.retry, "method 'reloadClick'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.reloadClick();
      }
    });
  }

  @Override
  public void unbind() {
    VideoCourseFragment target = this.target;
    // The fragment's fields are nulled first, then each stored view loses its listener and is
    // itself nulled.
    this.target = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.largeProgressBar = null;
    target.emptyView = null;
    target.emptyViewMessageTitle = null;
    target.emptyViewMessage = null;
    target.emptyViewBuy = null;
    target.noInternetConView = null;
    target.errorLayout = null;

    buyView.setOnClickListener(null);
    buyView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
