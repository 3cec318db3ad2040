/*
 * Fills AskDoubtViewHolder.doubtLayout from the item view and clears it again on unbind().
 */
package com.cynerix.modules.videos.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class AskDoubtViewHolder_ViewBinding implements Unbinder {
  private AskDoubtViewHolder target;

  public AskDoubtViewHolder_ViewBinding(AskDoubtViewHolder target, View source) {
    this.target = target;

    // Throws if rl_doubt is missing or is not a RelativeLayout.
    target.doubtLayout = Utils.findRequiredViewAsType(source, R.id.rl_doubt, "field 'doubtLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AskDoubtViewHolder target = this.target;
    // Unlike the activity binding, a second unbind() throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doubtLayout = null;
  }
}
