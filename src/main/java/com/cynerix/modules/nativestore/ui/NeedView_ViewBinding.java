package com.cynerix.modules.nativestore.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class NeedView_ViewBinding implements Unbinder {
  public NeedView needView;

  public NeedView_ViewBinding(NeedView target, View source) {
    this.needView = target;

    // Throws if the layout has no `tv_title` or it is not a `TextView`.
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTV'", TextView.class);
  }

  @Override
  public void unbind() {
    NeedView target = this.needView;
    this.needView = null;
    target.titleTV = null;
  }
}
