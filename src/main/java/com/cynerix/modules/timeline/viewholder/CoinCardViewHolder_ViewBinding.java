/*
 * Extends the base binding: the super constructor binds the header views and the header tap first,
 * then the two strip-card layouts are looked up and assigned. unbind is inherited and clears only
 * the header listener.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class CoinCardViewHolder_ViewBinding extends BaseViewHolder_ViewBinding {
    public CoinCardViewHolder_ViewBinding(CoinCardViewHolder coinCardViewHolder, View view) {
        super(coinCardViewHolder, view);
        coinCardViewHolder.stripCardView = Utils.findRequiredViewAsType(view, R.id.strip_card, "field 'stripCardView'", LinearLayout.class);
        coinCardViewHolder.stripCardViewContainer = Utils.findRequiredViewAsType(view, R.id.strip_card_layout, "field 'stripCardViewContainer'", LinearLayout.class);
    }
}
