/*
 * Shows the user's stored reward points and a text filled with the configured referrer points and
 * points per question, with an invite button that starts the share intent. Each resume asks
 * RewardPointsHelper to pull points and CampaignHelper to refresh the referral count. The shown
 * number is refreshed when "rewards_points_updated" is published, which addRewardPoints and
 * deductRewardPoints do. The listener is added in onBindView and removed in onDestroy.
 */
package com.cynerix.modules.referral;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.rewards.model.RewardPointsHelper;
import com.cynerix.utils.CampaignHelper;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;

public class RewardAccountAcitivity extends BaseDrawerActivity implements View.OnClickListener, PubSub.Listener {

  /**
   * The same array goes to addListeners and removeListeners, so unsubscribing matches subscribing.
   */
  private String[] eventNames = { "rewards_points_updated" };

  @Override protected void onBindView(ViewGroup parent, Bundle savedInstanceState) {
    getLayoutInflater().inflate(R.layout.activity_referral_account, parent);
    getSupportActionBar().setElevation(0f);
    int rewardPoints = RewardPointsHelper.getRewardPoints();

    TextView myRewards = (TextView) findViewById(R.id.my_rewards_points);
    myRewards.setText("" + rewardPoints);

    AppConfig config = AppConfig.getInstance();
    TextView rewardAccountText = (TextView) findViewById(R.id.reward_account_text);
    rewardAccountText.setText(Html.fromHtml(getString(R.string.reward_account_text, config.getReferrerPoints(),
        config.getPointsPerQuestion())));
    findViewById(R.id.invite_friend_n_earn).setOnClickListener(this);
    MainApp.getInstance().getPubSub().addListeners(this, eventNames);
  }

  @Override protected void onResume() {
    super.onResume();
    // pull() sends a request only until server points have been merged once; after that this call
    // sends nothing.
    RewardPointsHelper.pull();
    CampaignHelper.pullReferralCountFromServer(false);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
    case R.id.invite_friend_n_earn:
      Utils.startShareIntentForInviteAndEarn(getFragmentActivity());
      break;
    }
  }

  @Override public void onEventReceived(final String event, Object object) {
    if ("rewards_points_updated".equals(event)) {
      // The view update is posted to the UI thread because views must be changed there. The stored
      // total is read again rather than taken from the event object.
      runOnUiThread(new Runnable() {
        @Override public void run() {
          int rewardPoints = RewardPointsHelper.getRewardPoints();
          TextView myRewards = (TextView) findViewById(R.id.my_rewards_points);
          myRewards.setText("" + rewardPoints);
        }
      });
    }
  }

  @Override protected void onDestroy() {
    MainApp.getInstance().getPubSub().removeListeners(this, eventNames);
    super.onDestroy();
  }
}
