/*
 * Wires MediaChooseFragment to its layout. It finds bottom_view and top_view and stores them in
 * the fragment's fields, then attaches debounced click listeners that call onTopViewClick,
 * onBookMarkClick and onNotificationClick. The three clickable views are kept in target1 to
 * target3 so unbind can detach their listeners.
 */
package com.cynerix.modules.doubt.ui;

import android.view.View;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MediaChooseFragment_ViewBinding implements Unbinder {
  public View target1;

  public View target2;

  public View target3;

  public MediaChooseFragment_ViewBinding(final MediaChooseFragment target, View source) {
    View view;
    // findRequiredView throws when the id is missing from the layout, and the quoted text names
    // the field or method in the error message.
    target.bottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
    view = Utils.findRequiredView(source, R.id.top_view, "field 'topView' and method 'onTopViewClick'");
    target.topView = view;
    target1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.take_photo, "method 'onBookMarkClick'");
    target2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBookMarkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_gallery, "method 'onNotificationClick'");
    target3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target1 doubles as the bound flag, so a second unbind throws. Only the listeners and this
    // object's references are cleared; the fragment's view fields stay set.
    if (target1 == null) throw new IllegalStateException("Bindings already cleared.");

    target1.setOnClickListener(null);
    target1 = null;
    target2.setOnClickListener(null);
    target2 = null;
    target3.setOnClickListener(null);
    target3 = null;
  }
}
