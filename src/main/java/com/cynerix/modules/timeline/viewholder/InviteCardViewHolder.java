/*
 * Shows a dismissible referral card in the timeline. Binding fills the message with the configured
 * referral coin count and makes the card open the invite screen, and the close button asks the
 * listener to remove the card at its position. Both taps are logged to analytics with the source
 * label "feed".
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.timeline.model.DataModel;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.Analytics;

public class InviteCardViewHolder extends BaseViewHolder {

    @BindView(R.id.refer_view)
    public View refer_view;
    @BindView(R.id.textView12)
    public TextView msg;
    @BindView(R.id.imgCross)
    public View imgCross;

    public final BaseActivity activity;
    public TimelineActionListener actionListener;

    public InviteCardViewHolder(BaseActivity activity, View view) {
        super(activity, view);
        this.activity = activity;
        ButterKnife.bind(this, view);
    }

    public void bindInviteCard(DataModel dataModel, int position,
                               final TimelineActionListener actionListener) {
        super.bind(dataModel, position);
        // The listener is kept so onclick can reach it later; it stays null until this method
        // runs.
        this.actionListener = actionListener;
        // The bookmark button is hidden for this card type.
        bookMarks.setVisibility(View.GONE);
        msg.setText(activity.getString(R.string.get_coins_on_referral, AppConfig.getInstance().getReferralCoins()));
        // This lambda is set on each bind, replacing the previous one, and is a plain listener
        // without debouncing.
        refer_view.setOnClickListener(v -> {
            Utils.openInviteScreen(activity);
            Analytics.logEvent("referNearn_bannerClicked", "feed");
        });
    }

    @OnClick
    public void onclick() {
        // Removal is skipped when no listener has been bound, but the analytics event is still
        // sent.
        if(actionListener != null){
            actionListener.removeCard(position);
        }
        Analytics.logEvent("referNearn_banner_crossBtnClicked", "feed");
    }
}
