package com.cynerix.modules.nativestore.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import f.b.c_2;

public class NeedView_ViewBinding implements Unbinder {
  public NeedView needView;

  /**
   * Keeps the target and fills its title text from the tv_title id in source.
   */
  public NeedView_ViewBinding(NeedView target, View source) {
    this.needView = target;

    target.titleTV = c_2.c(source, R.id.tv_title, "field 'titleTV'", TextView.class);
  }
}
