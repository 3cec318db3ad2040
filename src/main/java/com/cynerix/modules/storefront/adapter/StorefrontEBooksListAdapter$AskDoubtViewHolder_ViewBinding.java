/*
 * Looks up the required rl_doubt view in the inflated row and stores it, as a RelativeLayout, in
 * the holder's doubtLayout field.
 */
package com.cynerix.modules.storefront.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class StorefrontEBooksListAdapter$AskDoubtViewHolder_ViewBinding implements Unbinder {
  public StorefrontEBooksListAdapter$AskDoubtViewHolder_ViewBinding(
      StorefrontEBooksListAdapter.AskDoubtViewHolder target, View source) {
    target.doubtLayout = Utils.findRequiredViewAsType(source, R.id.rl_doubt, "field 'doubtLayout'", RelativeLayout.class);
  }

  /**
   * Nothing is released here, so the holder keeps its doubtLayout reference after unbinding.
   */
  @Override
  public void unbind() {
  }
}
