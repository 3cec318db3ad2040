/*
 * Shows the app-wide strip cards from AppConfig in a timeline row. refreshStripCard rebuilds the
 * strip on every call and hides the whole container when there are no cards.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;

import com.cynerix.modules.home.widget.StripCardView;

public class StripCardViewHolder extends BaseViewHolder {
    @BindView(R.id.strip_card)
    public LinearLayout stripCardView;

    @BindView(R.id.strip_card_layout)
    public LinearLayout stripCardViewContainer;

    public StripCardViewHolder(BaseActivity activity, View itemView) {
        super(activity, itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Removes earlier children before adding a fresh StripCardView, so repeated refreshes of a
     * recycled holder never stack several strips. The container is hidden when the config list is
     * null or empty, and shown otherwise.
     */
    public void refreshStripCard() {
        bookMarks.setVisibility(View.GONE);

        StripCardView temp  = new StripCardView(activity);
        stripCardView.removeAllViews();
        stripCardView.addView(temp);
        temp.setData(AppConfig.getInstance().getStripCards());

        if((AppConfig.getInstance().getStripCards() == null)  || (AppConfig.getInstance().getStripCards().size() == 0) )
        {
            stripCardViewContainer.setVisibility(View.GONE);
        }
        else
        {
            stripCardViewContainer.setVisibility(View.VISIBLE);
        }
    }
}
