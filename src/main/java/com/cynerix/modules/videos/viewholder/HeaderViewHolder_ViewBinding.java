/*
 * Fills and clears HeaderViewHolder.title using the same R.id.title as the holder's annotation, so
 * the two imports must resolve to the same id.
 */
package com.cynerix.modules.videos.viewholder;

import android.view.View;

import butterknife.R;
import butterknife.Unbinder;

import com.cynerix.widget.CPTextView;

import butterknife.internal.Utils;

public class HeaderViewHolder_ViewBinding implements Unbinder {
  private HeaderViewHolder target;

  public HeaderViewHolder_ViewBinding(HeaderViewHolder target, View source) {
    this.target = target;

    // Throws if the view at this id is missing or is not a CPTextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CPTextView.class);
  }

  @Override
  public void unbind() {
    HeaderViewHolder target = this.target;
    // Calling unbind() twice throws here; the title is nulled only on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
