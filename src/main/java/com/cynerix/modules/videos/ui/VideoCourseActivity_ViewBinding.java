/*
 * Connects VideoCourseActivity's annotated fields to views found under a given root view and
 * attaches click handlers to the reload button and the two buy buttons. The constructor fails
 * through findRequiredView when a required view is absent, and the error message names the field
 * or method that needed it. Each handler ignores rapid repeat taps before calling the activity's
 * method. unbind detaches the handlers and drops all references.
 */
package com.cynerix.modules.videos.ui;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class VideoCourseActivity_ViewBinding implements Unbinder {
  private VideoCourseActivity target;

  private View reloadView;

  private View buyVideoCourseView;

  private View buyLiveClassCourseView;

  /**
   * The three button views are kept in fields so unbind can detach their listeners later. The view
   * variable is reused for each lookup.
   */
  public VideoCourseActivity_ViewBinding(final VideoCourseActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.smallProgressBar = Utils.findRequiredView(source, R.id.progressBar_small, "field 'smallProgressBar'");
    target.largeProgressBar = Utils.findRequiredView(source, R.id.progressBar_large, "field 'largeProgressBar'");
    target.buyVideoCourseLayout = Utils.findRequiredView(source, R.id.buy_video_layout, "field 'buyVideoCourseLayout'");
    target.buyLiveClassCourseLayout = Utils.findRequiredView(source, R.id.buy_live_layout, "field 'buyLiveClassCourseLayout'");
    target.noInternetConView = Utils.findRequiredView(source, R.id.no_int_conn, "field 'noInternetConView'");
    view = Utils.findRequiredView(source, R.id.reload, "method 'reloadClick'");
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reloadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_video_course, "method 'buyVideoCourse'");
    buyVideoCourseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buyVideoCourse();
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_live_class_course, "method 'buyLiveClassCourse'");
    buyLiveClassCourseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buyLiveClassCourse();
      }
    });
  }

  /**
   * target is checked and cleared first, so a second call throws instead of touching views that
   * were already released.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
    buyVideoCourseView.setOnClickListener(null);
    buyVideoCourseView = null;
    buyLiveClassCourseView.setOnClickListener(null);
    buyLiveClassCourseView = null;
  }
}
