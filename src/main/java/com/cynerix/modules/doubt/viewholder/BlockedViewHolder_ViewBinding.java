/*
 * Connects the learn_more view of a BlockedViewHolder to onClickBlockedView through a debounced
 * click listener, and keeps that view so unbind can remove the listener.
 */
package com.cynerix.modules.doubt.viewholder;

import android.view.View;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BlockedViewHolder_ViewBinding implements Unbinder {
  public View target;

  public BlockedViewHolder_ViewBinding(final BlockedViewHolder target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.learn_more, "method 'onClickBlockedView'");
    // The field named target holds the clicked view, while the constructor parameter with the same
    // name is the holder. Inside doClick, target resolves to the parameter, which shadows the
    // field.
    this.target = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBlockedView();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because the stored view reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.setOnClickListener(null);
    target = null;
  }
}
