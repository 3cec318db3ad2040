/*
 * Holds the row view for the ask-doubt list item. The constructor passes it to ButterKnife.bind,
 * which fills doubtLayout from rl_doubt through the matching AskDoubtViewHolder_ViewBinding.
 */
package com.cynerix.modules.videos.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.R;

import com.cynerix.modules.basecomponent.BaseViewHolder;

public class AskDoubtViewHolder extends BaseViewHolder {

  public Activity activity;
  @BindView(R.id.rl_doubt)
  public RelativeLayout doubtLayout;

  public AskDoubtViewHolder(View itemView) {
    super(itemView);
    // Binding runs after super(itemView), so doubtLayout is set by the time the constructor
    // returns.
    ButterKnife.bind(this, itemView);
    // Assigns the field to itself, so it stays null.
    this.activity = activity;
  }
}
