/*
 * Holds a header row: it keeps the item view as rootView and lets ButterKnife.bind fill the title
 * text view from that view.
 */
package com.cynerix.modules.videos.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.R;

import com.cynerix.widget.CPTextView;

import com.cynerix.modules.basecomponent.BaseViewHolder;

public class HeaderViewHolder extends BaseViewHolder {

  /**
   * R.id.title resolves through the butterknife.R import, not com.cynerix.app.R.
   */
  @BindView(R.id.title)
  public CPTextView title;

  /**
   * Set from the constructor's itemView before binding, and never cleared by the generated
   * unbind().
   */
  public View rootView;

  public HeaderViewHolder(View itemView) {
    super(itemView);
    this.rootView = itemView;
    // Resolves to HeaderViewHolder_ViewBinding, which looks up R.id.title inside itemView.
    ButterKnife.bind(this, itemView);
  }
}
