/*
 * Assigns the promotion card's two LinearLayouts to the holder after the parent binding runs; it
 * sets no click listeners, and either lookup throws if its id is absent.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class PromotionCardViewHolder_ViewBinding extends BaseViewHolder_ViewBinding {
  public PromotionCardViewHolder_ViewBinding(PromotionCardViewHolder target, View source) {
    super(target, source);

    target.promotionView = Utils.findRequiredViewAsType(source, R.id.promotion_card, "field 'promotionView'", LinearLayout.class);
    target.promotionViewContainer = Utils.findRequiredViewAsType(source, R.id.promotion_card_layout, "field 'promotionViewContainer'", LinearLayout.class);
  }
}
