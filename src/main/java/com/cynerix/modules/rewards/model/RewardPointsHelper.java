package com.cynerix.modules.rewards.model;

import com.cynerix.app.Apis;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * This class contains methods to :
 * <br>Handle user reward points.
 * <br>Sync reward points with server.
 * <br>Apply referral points
 *
 */
public class RewardPointsHelper {
  private static final String PREF_REWARD_POINTS = "pref_reward_points";
  private static final String PREF_REWARD_POINTS_LAST_SYNCED = "pref_reward_points_last_synced_points";
  private static final String PREF_REWARD_POINTS_PULLED = "pref_reward_is_points_pulled";

  private static final String REFERRAL_ID = "referral_id";
  /**
   * Pull reward points from server if it is not already pulled from server.
   */
  public static void pull() {
    if(!isRewardPointsPulled()) {
      CPResponseListener<ResponsePullPoint> responseListener = new CPResponseListener<ResponsePullPoint>() {
        @Override
        public void onResponse(CPRequest<ResponsePullPoint> request, ResponsePullPoint response) {
          if(isRewardPointsPulled() || response == null || !response.isSuccess()){
            return;
          }
          int points = response.getData();
          if(points > 0) {
            addRewardPoints(points);
          }
          saveRewardPointsPulled();
        }

        @Override public void onErrorResponse(CPRequest request, VolleyError error) {

        }
      };

      CPGsonRequest<ResponsePullPoint> postRequest =
          new CPGsonRequest<ResponsePullPoint>(MainApp.getInstance(), Apis.RewardPoints.Pull.URL, null,
              responseListener, ResponsePullPoint.class);
      CPVolleyManager.addToQueue(postRequest);
    }
  }

  /**
   * Pull and merge any additional reward points if available.
   * After merging push the updated points to server.
   */
  public static void push() {
    //Pull and merge points first before pushing.
    pull();

    //If points are synced to server, don't start push request.
    if(isRewardPointsSynced()) {
      return;
    }

    //Retrieving  the actual points locally and starting posting it on server.
    final int points = RewardPointsHelper.getRewardPoints();

    HashMap<String, String> params = new HashMap<String, String>();
    params.put("points", points + "");

    CPResponseListener<ResponsePushPoint> responseListener = new CPResponseListener<ResponsePushPoint>() {
      @Override public void onResponse(CPRequest<ResponsePushPoint> request, ResponsePushPoint response) {
        if (response == null || !response.isSuccess()) {
         return;
        }
        if (response.getData() == null) {
         return;
        }
        //If successfully posted then setting it last synced points.
        RewardPointsHelper.setLastSyncedRewardPoints(points);
      }

      @Override public void onErrorResponse(CPRequest request, VolleyError error) {

      }
    };

    CPGsonRequest<ResponsePushPoint> postRequest = new CPGsonRequest<>(MainApp.getInstance().getApplicationContext(),
        Request.Method.POST, Apis.RewardPoints.Push.User.URL, responseListener, ResponsePushPoint.class, params);
    CPVolleyManager.addToQueue(postRequest);
  }

  /**
   * Push referral points for the saved referrer id and add them to this user's reward points on success.
   */
  public static void pushReferralPoints() {
    final String referrerId = getReferrerId();
    if (referrerId == null) {
      return;
    }
    HashMap<String, String> params = new HashMap<String, String>();

    AppConfig config = AppConfig.getInstance();
    final int points = config.getReferralPoints();
    params.put("referralPoints", "" + points);
    params.put("referrerPoints", "" + config.getReferrerPoints());
    params.put("referrerId", referrerId);

    CPResponseListener<ResponsePushPoint> responseListener = new CPResponseListener<ResponsePushPoint>() {
      @Override public void onResponse(CPRequest<ResponsePushPoint> request, ResponsePushPoint response) {
        if (RewardPointsHelper.getReferrerId() == null) {
          return;
        }

        if (response != null) {
          if (response.isSuccess()) {
            addRewardPoints(points);
          }
          //regardless of success or failure just mark it as used.
          saveReferralId(null);
        }
      }

      @Override public void onErrorResponse(CPRequest request, VolleyError error) {
      }
    };

    CPGsonRequest<ResponsePushPoint> postRequest =
        new CPGsonRequest<ResponsePushPoint>(MainApp.getInstance(), Request.Method.POST, Apis.RewardPoints.Push.Referral.URL,
            responseListener, ResponsePushPoint.class, params);
    CPVolleyManager.addToQueue(postRequest);
  }

  /**
   * Returns whether the locally updated reward points are matching with last updated
   * reward points.
   */
  public static boolean isRewardPointsSynced() {
    return getRewardPoints() - getLastSyncedRewardPoints() == 0;
  }

  public static void setLastSyncedRewardPoints(int rewardPoints) {
    MainApp.getInstance().saveInt(PREF_REWARD_POINTS_LAST_SYNCED, rewardPoints);
  }

  public static int getLastSyncedRewardPoints() {
    return MainApp.getInstance().getInt(PREF_REWARD_POINTS_LAST_SYNCED, 0);
  }

  /** Deduct reward points from current reward points*/
  public static void deductRewardPoints(int rewardPoints) {
    int currentRewardPoints = getRewardPoints() - rewardPoints;
    if (currentRewardPoints < 0) {
      currentRewardPoints = 0;
    }
    MainApp.getInstance().saveInt(PREF_REWARD_POINTS, currentRewardPoints);
    MainApp.getInstance().getPubSub().publish("rewards_points_updated", currentRewardPoints);

    //Sync the updated points with the server.
    push();
  }

  /**Add reward points with current reward points*/
  public static void addRewardPoints(int rewardPoints) {
    int currentRewardPoints = getRewardPoints() + rewardPoints;
    MainApp.getInstance().saveInt(PREF_REWARD_POINTS, currentRewardPoints);
    MainApp.getInstance().getPubSub().publish("rewards_points_updated", currentRewardPoints);

    //Sync the updated points with the server.
    push();
  }

  /**Set reward points*/
  public static void setRewardPoints(int rewardPoints) {
    MainApp.getInstance().saveInt(PREF_REWARD_POINTS, rewardPoints);
  }

  /**Get reward points*/
  public static int getRewardPoints() {
    return MainApp.getInstance().getInt(PREF_REWARD_POINTS, 0);
  }

  /**Check whether reward points pulled from server are not.*/
  public static boolean isRewardPointsPulled() {
    return MainApp.getInstance().getBoolean(PREF_REWARD_POINTS_PULLED, false);
  }

  /**Mark reward points as pulled from server.*/
  public static void saveRewardPointsPulled() {
    MainApp.getInstance().saveBoolean(PREF_REWARD_POINTS_PULLED, true);
  }

  /**Saves referral id.*/
  public static void saveReferralId(String referralId) {
    MainApp.getInstance().saveString(REFERRAL_ID, referralId);
  }

  /**Returns referral id.*/
  public static String getReferrerId() {
    return MainApp.getInstance().getString(REFERRAL_ID, null);
  }
}
