/*
 * Binds the strip row's two LinearLayouts, the inner strip_card host and the outer
 * strip_card_layout container, after the base binding has run; a missing or mistyped id makes the
 * lookup fail.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class StripCardViewHolder_ViewBinding extends BaseViewHolder_ViewBinding {
    public StripCardViewHolder_ViewBinding(final StripCardViewHolder target, View source) {
        super(target, source);

        target.stripCardView = Utils.findRequiredViewAsType(source, R.id.strip_card, "field 'stripCardView'", LinearLayout.class);
        target.stripCardViewContainer = Utils.findRequiredViewAsType(source, R.id.strip_card_layout, "field 'stripCardViewContainer'", LinearLayout.class);
    }
}
