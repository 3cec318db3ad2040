/*
 * Binds FullImageViewFragment's zoomable image view and wires two debounced click listeners: the
 * close view calls onCancelClick and the layout container calls onClick. Both clickable views are
 * kept in ref fields, and unbind leaves them and their listeners in place. The image lookup throws
 * if the view is missing or is not a ZoomableImageView.
 */
package com.cynerix.modules.timeline.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.cynerix.modules.doubt.ui.ZoomableImageView;

public class FullImageViewFragment_ViewBinding implements Unbinder {
  public View closeViewRef;

  public View layoutContainerViewRef;

  public FullImageViewFragment_ViewBinding(final FullImageViewFragment target, View source) {
    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ZoomableImageView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onCancelClick'");
    closeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_container, "method 'onClick'");
    layoutContainerViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

    @Override
    public void unbind() {
    }
}
