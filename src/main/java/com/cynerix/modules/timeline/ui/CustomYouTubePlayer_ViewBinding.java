/*
 * Routes taps on the close view to onClickClose and taps on the YouTube container to onClickView,
 * both through debounced listeners, and keeps each view in a ref field. unbind removes both
 * listeners and nulls the refs, so it can run only once after the constructor.
 */
package com.cynerix.modules.timeline.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class CustomYouTubePlayer_ViewBinding implements Unbinder {
  public View closeViewRef;

  public View containerViewRef;

  public CustomYouTubePlayer_ViewBinding(final CustomYouTubePlayer target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.close, "method 'onClickClose'");
    closeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.youtube_container, "method 'onClickView'");
    containerViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView();
      }
    });
  }

  @Override
  public void unbind() {
    closeViewRef.setOnClickListener(null);
    closeViewRef = null;
    containerViewRef.setOnClickListener(null);
    containerViewRef = null;
  }
}
