/*
 * Binds the title TextView of a MyContentAdapter row to its holder's contentTitle. unbind nulls
 * that field and the target once; later calls find target null and do nothing.
 */
package com.cynerix.modules.home.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class MyContentAdapter$MyContentViewHolder_ViewBinding implements Unbinder {
  private MyContentAdapter.MyContentViewHolder target;

  public MyContentAdapter$MyContentViewHolder_ViewBinding(MyContentAdapter.MyContentViewHolder target,
      View source) {
    this.target = target;
    target.contentTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'contentTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    if (target != null) {
      target.contentTitle = null;
      target = null;
    }
  }
}
