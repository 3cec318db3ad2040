package com.cynerix.modules.videos.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

/**
 * Looks up the single rl_doubt view; it throws if the row layout lacks it.
 */
public class AskDoubtViewHolder_ViewBinding implements Unbinder {
  public AskDoubtViewHolder_ViewBinding(AskDoubtViewHolder target, View source) {

    target.doubtLayout = Utils.findRequiredViewAsType(source, R.id.rl_doubt, "field 'doubtLayout'", RelativeLayout.class);
  }
}
