/*
 * Binds CommunityFragment's bottom panel and top view from the root view and routes clicks: a tap
 * on the top view calls onTopViewClick and a tap on the close view calls onBackClick. Both
 * listeners are debounced, both clickable views are kept in ref fields, and unbind leaves all of
 * it in place. The bottom panel lookup throws unless the view is a RelativeLayout.
 */
package com.cynerix.modules.timeline.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class CommunityFragment_ViewBinding implements Unbinder {
  public View topViewRef;

  public View closeViewRef;

  public CommunityFragment_ViewBinding(final CommunityFragment target, View source) {
    View view;
    target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottomView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.top_view, "field 'topView' and method 'onTopViewClick'");
    target.topView = view;
    topViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onBackClick'");
    closeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

    @Override
    public void unbind() {
    }
}
