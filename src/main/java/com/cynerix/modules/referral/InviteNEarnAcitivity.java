/*
 * Inflates the invite layout into the drawer activity's content parent, sets the screen title and
 * makes this activity the invite button's click listener. Every click starts the share intent for
 * inviting friends.
 */
package com.cynerix.modules.referral;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.utils.CampaignHelper;
import com.cynerix.utils.Utils;

/**
 * Screen that lets the user share the app to invite friends.
 *
 */
public class InviteNEarnAcitivity extends BaseDrawerActivity implements View.OnClickListener {

  @Override
  protected void onBindView(ViewGroup parent, Bundle savedInstanceState) {
    getLayoutInflater().inflate(R.layout.activity_invite_n_earn, parent);
    setTitle(Utils.getString(R.string.share_app));
    if (CampaignHelper.getReferralCount() == -1 || !CampaignHelper.isReferralLockUnlocked()) {

    }
    findViewById(R.id.invite_friend_n_earn).setOnClickListener(this);
  }

  @Override public void onClick(View v) {
      // No view id is checked, so any view given this listener starts the same share.
      Utils.startShareIntentForInviteAndEarn(getFragmentActivity());
  }

}
