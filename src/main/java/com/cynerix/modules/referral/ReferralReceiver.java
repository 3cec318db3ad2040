/*
 * Handles the install referrer broadcast by URL-decoding the referrer extra and splitting it into
 * key=value pairs. When an invite_code pair is present, it saves the code and starts the referral
 * points push through RewardPointsHelper. Once parsing passes the early returns, utm_source,
 * utm_medium and the code go to analytics, each null if absent.
 */
package com.cynerix.modules.referral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.modules.rewards.model.RewardPointsHelper;
import com.cynerix.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives the Play Store install referrer broadcast and saves the invite code
 * found in the referrer.
 *
 */
public class ReferralReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    if (intent != null && intent.getAction() != null) {
      if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
        String referrer = intent.getStringExtra("referrer");
        if (Utils.isEmpty(referrer)) {
          return;
        }
        try {
          // Decoding comes before splitting, so an encoded & or = in the extra also becomes a
          // separator. A malformed escape throws IllegalArgumentException and the broadcast is
          // dropped.
          referrer = URLDecoder.decode(referrer, "UTF-8");
        }catch (UnsupportedEncodingException | IllegalArgumentException e){
          return;
        }

        String[] referrers = referrer.split("&");
        if (referrers == null || referrers.length == 0) {
          return;
        }
        Map<String, String> keyValues = new HashMap<>();
        for (String value : referrers) {
          // A limit of 2 keeps any further '=' in the value, e.g. "invite_code=a=b" gives key
          // invite_code and value "a=b". Pieces with no '=' or an empty value are skipped, and a
          // repeated key keeps its last value.
          String[] kv = value.split("=", 2);
          if(kv == null || kv.length <= 1 || kv[1].isEmpty()) {
            continue; 
          }
          keyValues.put(kv[0], kv[1]);
        }
        String referralId = null;
        //Save referral id.
        if (keyValues.containsKey("invite_code")) {
          referralId = keyValues.get("invite_code");
          // The id must be saved before the push, because pushReferralPoints reads it back and
          // returns without a request when it is null.
          RewardPointsHelper.saveReferralId(referralId);
          RewardPointsHelper.pushReferralPoints();
        }
        AnalyticsHelper.logReferral(keyValues.get("utm_source"), keyValues.get("utm_medium"), referralId);

      }
    }
  }

}
