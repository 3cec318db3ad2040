package com.cynerix.gcm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynerix.alarm.CPAlarmManager;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.referral.InviteNEarnAcitivity;
import com.cynerix.modules.rewards.model.RewardPointsHelper;
import com.cynerix.modules.sync.SyncDataHelper;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.modules.youtube.YouTubeUtils;
import com.cynerix.modules.youtube.sync.YouTubeDataSyncHelper;
import com.cynerix.utils.CampaignHelper;
import com.cynerix.utils.Logger;
import com.cynerix.utils.Utils;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;

/**
 * Receives GCM pushes and parses the JSON payload into PushData. A content-sync push is deferred
 * through an alarm when a push interval is configured; every other push is handled at once.
 */
public class CPGCMListenerService extends GcmListenerService {

    public static final String PUSH_TYPE_UPDATE_APP_CONFIG = "UA";
    public static final String PUSH_TYPE_OPEN_ACTIVITY = "OA";
    /**
     * Types that are never deferred. This match is case-sensitive, while dispatch ignores case, so
     * a lower-case "yv" would take the alarm path.
     */
    private static final String[] noAlarmTypes = {"UD", "YV", "WB", "WV", "CV", "OA"};
    public static final String PUSH_TYPE_CLEAR_VIDEOS = "CV";
    public static final String PUSH_TYPE_YOU_TUBE_VIDEO = "YV";
    public static final String PUSH_TYPE_WEB_BROWSER = "WB";
    public static final String PUSH_TYPE_WEB_VIEW = "WV";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A payload that fails to parse or has no type is dropped without any action.
        PushData pushData = getPushData(from, data);
        if (pushData != null && pushData.type != null) {
            // A push interval of 0 turns deferral off for every type.
            if (isAlarmRequired(pushData) && AppConfig.getInstance().getPushInterval() != 0) {
                Intent intent = new Intent();
                intent.putExtra("showPushNotification", true);
                Logger.d("adda_gcm", "The current time is " + new Date(System.currentTimeMillis()));
                // The alarm fires at the current time plus a random delay drawn from the
                // configured push interval.
                long alarmTime = System.currentTimeMillis() + getAlarmDelay();
                Logger.d("adda_gcm", "The alarm time is " + new Date(alarmTime));
                scheduleAlarm(pushData, intent, alarmTime);
            } else {
                dispatchPush(pushData, true);
            }
        }
    }

    /**
     * Returns false for null. For a non-null PushData, type must be non-null, or the equals call
     * throws.
     */
    public boolean isAlarmRequired(PushData pushData) {
        boolean isAlarmRequired = false;
        if (pushData != null) {
            isAlarmRequired = true;
            String type = pushData.type;
            for (String noAlarmType : noAlarmTypes) {
                if (type.equals(noAlarmType)) {
                    isAlarmRequired = false;
                    break;
                }
            }
        }
        return isAlarmRequired;
    }

    /**
     * Type codes are matched ignoring case. An unrecognised type matches no branch and does
     * nothing.
     */
    private void dispatchPush(PushData pushData, boolean showLastModifiedTime) {
        if (pushData.type.equalsIgnoreCase("CA")) {
            // Current Affairs push received.
            SyncDataHelper.syncData(MainApp.getInstance(), 1, true, showLastModifiedTime);
        } else if (pushData.type.equalsIgnoreCase("JA")) {
            // Job alerts push received.
            SyncDataHelper.syncData(MainApp.getInstance(), 2, true, showLastModifiedTime);
        } else if (pushData.type.equalsIgnoreCase("MZ")) {
            // Magazine push received.
            HashMap<String, String> map = new HashMap<>();
            map.put("examId", pushData.examId);
            SyncDataHelper.syncData(getApplicationContext(),
                    4, true, map, pushData.examId, showLastModifiedTime);
        } else if (pushData.type.equalsIgnoreCase("CS")) {
            // Capsule push received.
            HashMap<String, String> map = new HashMap<>();
            map.put("examId", pushData.examId);
            SyncDataHelper.syncData(getApplicationContext(), 6, true, map, pushData.examId, showLastModifiedTime);
        } else if (pushData.type.equalsIgnoreCase("TS")) {
            // Quiz push received.
            HashMap<String, String> map = new HashMap<>();
            map.put("examId", pushData.examId);
            map.put("subject", pushData.subjectId);
            // The sync key is examId and subjectId concatenated, e.g. "12" and "7" give "127". A
            // null examId becomes the text "null".
            SyncDataHelper.syncData(getApplicationContext(), 5, true, map, pushData.examId + pushData.subjectId, showLastModifiedTime);
        } else if (pushData.type.equalsIgnoreCase("AR")) {
            // Articles push received.
            HashMap<String, String> map = new HashMap<>();
            map.put("examId", pushData.examId);
            SyncDataHelper.syncData(getApplicationContext(), 3, true, map, pushData.examId, showLastModifiedTime);
        } else if (pushData.type.equalsIgnoreCase("RP")) {
            handleReferral(pushData);
        } else if (pushData.type.equalsIgnoreCase("UD")) {
            uploadUserData(pushData);
        } else if (pushData.type.equalsIgnoreCase("EU")) {
            pullExamData(pushData);
        } else if (pushData.type.equalsIgnoreCase(PUSH_TYPE_YOU_TUBE_VIDEO)) {
            showYouTubeNotification(pushData);
        } else if (pushData.type.equalsIgnoreCase(PUSH_TYPE_WEB_BROWSER)) {
            showWebBrowserNotification(pushData);
        } else if (pushData.type.equalsIgnoreCase(PUSH_TYPE_WEB_VIEW)) {
            showWebViewNotification(pushData);
        } else if (pushData.type.equalsIgnoreCase(PUSH_TYPE_UPDATE_APP_CONFIG)) {
            updateAppConfig(pushData);
        } else if (pushData.type.equalsIgnoreCase(PUSH_TYPE_CLEAR_VIDEOS)) {
            clearYouTubeVideos(pushData);
        } else if (pushData.type.equalsIgnoreCase(PUSH_TYPE_OPEN_ACTIVITY)) {
            showActionNotification(pushData);
        }
    }

    /**
     * Each content type sets an alarm with its own request code, 3456 to 3461, and passes its
     * parameters as intent extras. RP, EU and UA are not in noAlarmTypes, so they reach this
     * method but still run immediately. The other non-content branches are reached only through
     * isAlarmRequired being false, so they never run here.
     */
    private void scheduleAlarm(PushData pushData, Intent intent, long alarmTime) {
        if (pushData.type.equalsIgnoreCase("CA")) {
            // Current Affairs push received.
            CPAlarmManager.setAlarmWithIntent(MainApp.getInstance(), alarmTime, 3456, true, intent);
        } else if (pushData.type.equalsIgnoreCase("JA")) {
            // Job alerts push received.
            CPAlarmManager.setAlarmWithIntent(MainApp.getInstance(), alarmTime, 3457, true, intent);
        } else if (pushData.type.equalsIgnoreCase("MZ")) {
            // Magazine push received.
            intent.putExtra("examId", pushData.examId);
            CPAlarmManager.setAlarmWithIntent(MainApp.getInstance(), alarmTime, 3458, true, intent);
        } else if (pushData.type.equalsIgnoreCase("CS")) {
            // Capsule push received.
            intent.putExtra("examId", pushData.examId);
            CPAlarmManager.setAlarmWithIntent(MainApp.getInstance(), alarmTime, 3459, true, intent);
        } else if (pushData.type.equalsIgnoreCase("TS")) {
            // Quiz push received.
            intent.putExtra("examId", pushData.examId);
            intent.putExtra("subjectId", pushData.subjectId);
            CPAlarmManager.setAlarmWithIntent(MainApp.getInstance(), alarmTime, 3460, true, intent);
        } else if (pushData.type.equalsIgnoreCase("AR")) {
            // Articles push received.
            intent.putExtra("examId", pushData.examId);
            CPAlarmManager.setAlarmWithIntent(MainApp.getInstance(), alarmTime, 3461, true, intent);
        } else if (pushData.type.equalsIgnoreCase("RP")) {

            handleReferral(pushData);

        } else if (pushData.type.equalsIgnoreCase("UD")) {

            uploadUserData(pushData);
        } else if (pushData.type.equalsIgnoreCase("EU")) {

            pullExamData(pushData);
        } else if (pushData.type.equalsIgnoreCase(PUSH_TYPE_YOU_TUBE_VIDEO)) {

            showYouTubeNotification(pushData);

        } else if (pushData.type.equalsIgnoreCase(PUSH_TYPE_WEB_BROWSER)) {

            showWebBrowserNotification(pushData);

        } else if (pushData.type.equalsIgnoreCase(PUSH_TYPE_WEB_VIEW)) {

            showWebViewNotification(pushData);

        } else if (pushData.type.equalsIgnoreCase(PUSH_TYPE_UPDATE_APP_CONFIG)) {

            updateAppConfig(pushData);
        } else if (pushData.type.equalsIgnoreCase(PUSH_TYPE_CLEAR_VIDEOS)) {

            clearYouTubeVideos(pushData);

        } else if (pushData.type.equalsIgnoreCase(PUSH_TYPE_OPEN_ACTIVITY)) {
            showActionNotification(pushData);
        }
    }

    /**
     * Ignores the payload and clears all stored YouTube data.
     */
    private void clearYouTubeVideos(PushData pushData) {
        YouTubeDataSyncHelper.resetAllData();
    }

    private void showActionNotification(PushData pushData) {
        Intent intent = Utils.getIntentByActionJson(pushData.actionJson);

        // Uses notification id 10, the same id as showWebViewNotification.
        Utils.showNotification(
                10,
                pushData.title,
                pushData.description,
                R.drawable.ic_app_launcher_icon, intent, pushData.addBackStack);
    }

    private void updateAppConfig(PushData pushData) {
        AppConfig.getInstance().pull();
    }

    private void showWebViewNotification(PushData pushData) {

        Intent intent = new Intent(MainApp.getInstance(), WebViewActivity.class);
        intent.putExtra("intent_webpage_title", pushData.title);
        intent.putExtra("intent_webpage_url", pushData.url);
        Utils.showNotification(
                10,
                pushData.title,
                pushData.description,
                R.drawable.ic_app_launcher_icon, intent, pushData.addBackStack);
    }

    private void showWebBrowserNotification(PushData pushData) {
        // Opens the pushed url through the system ACTION_VIEW handler rather than the in-app
        // WebViewActivity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(pushData.url));
        Utils.showNotification(9, pushData.title, pushData.description, R.drawable.ic_app_launcher_icon, intent, pushData.addBackStack);
    }

    private void showYouTubeNotification(PushData pushData) {

        Intent intent = YouTubeUtils.getPlayVideoIntent(pushData.id);
        Utils.showNotification(8, pushData.title, pushData.description, R.drawable.ic_app_launcher_icon, intent, pushData.addBackStack);
    }

    private void pullExamData(PushData pushData) {

        ExamDataHelper.getInstance().pull();
    }

    private void uploadUserData(PushData pushData) {

        Utils.uploadUserDataToFirebaseStorage(pushData.folderName);
    }

    private void handleReferral(PushData pushData) {

        // Gson leaves rc at 0 when it is absent, so such a push takes this branch. Only a negative
        // rc leads to the reward-points branch.
        if (pushData.referralCount >= 0) {
            Intent intent = new Intent(MainApp.getInstance(), InviteNEarnAcitivity.class);
            CampaignHelper.updateReferralCount(pushData.referralCount);

            // Reads the stored total after the update. A notification appears only for a total of
            // 1 to 3. For example, a total of 2 says 3 - 2 = 1 invite remains, and a total of 3
            // shows the final message. A total of 0, or above 3, shows nothing.
            int totalReferral = CampaignHelper.getReferralCount();

            if (totalReferral > 0 && totalReferral <= 3) {
                String title = Utils.getString(R.string.notification_invite_accepted_title
                        , totalReferral
                        , 3);
                String subtitle;
                if (totalReferral == 3) {
                    subtitle = Utils.getString(R.string.notification_invite_accepted_sub_title_last_message);
                } else {
                    subtitle = Utils.getString(R.string.notification_invite_accepted_sub_title
                            , 3 - totalReferral);
                }
                Utils.showNotification(7, title, subtitle, R.drawable.ic_notification_share, intent, true);
            }
        } else {
            // Adds pushData.rewardsPoints, but the notification text shows the configured referrer
            // points, so the two amounts can differ.
            RewardPointsHelper.addRewardPoints(pushData.rewardsPoints);
            Intent intent = new Intent(MainApp.getInstance(), HomeActivity.class);
            Utils.showNotification(7, "Congrats!" + AppConfig.getInstance().getReferrerPoints() + "Reward Points added !", "Your friend just accepted your invitation to join Examora App", R.drawable.ic_notification_reward_points, intent, true);
        }
    }

    /**
     * Returns 0 when the push interval is 0.
     */
    private long getAlarmDelay() {
        long delay = 0;
        if (AppConfig.getInstance().getPushInterval() != 0) {
            delay = Utils.getRandomNumberInRange(AppConfig.getInstance().getPushInterval(), 0);
        }
        return delay;
    }

    /**
     * Returns null for a null bundle, an empty payload or any parse exception. If the "default"
     * payload parses without a type, "message" is parsed instead. Gson returns null for a null
     * "message" string. The sender is not used.
     */
    public PushData getPushData(String sender, Bundle bundle) {
        PushData pushData = null;
        if (bundle != null) {
            // The payload may come under the key "default" or the key "message".
            String dataString = bundle.getString("default");
            if (TextUtils.isEmpty(dataString)) {
                dataString = bundle.getString("message");
            }
            if (!TextUtils.isEmpty(dataString)) {
                try {
                    Gson gson = new Gson();
                    Type pushDataTypeToken = new TypeToken<PushData>() {
                    }.getType();

                    pushData = gson.fromJson(dataString, pushDataTypeToken);
                    if (pushData == null || pushData.type == null) {
                        pushData = gson.fromJson(bundle.getString("message"), pushDataTypeToken);
                    }
                } catch (Exception ex) {
                    // Ignore
                }
            }
        }
        return pushData;
    }

    /**
     * Field names map to short JSON keys. Absent int fields stay 0 and absent booleans stay false.
     */
    public static class PushData implements Serializable {

        @SerializedName("type")
        public String type;

        @SerializedName("examId")
        public String examId;

        @SerializedName("subjectId")
        public String subjectId;

        @SerializedName("pt")
        public int rewardsPoints;

        @SerializedName("rc")
        public int referralCount;

        @SerializedName("fn")
        public String folderName;

        @SerializedName("id")
        public String id;

        @SerializedName("url")
        public String url;

        @SerializedName("ti")
        public String title;

        @SerializedName("des")
        public String description;

        @SerializedName("ab")
        public boolean addBackStack;

        @SerializedName("aj")
        public String actionJson;

        /**
         * Omits id, url, title, description, addBackStack and actionJson.
         */
        @Override
        public String toString() {
            return "PushData{" +
                    "type='" + type + '\'' +
                    ", examId='" + examId + '\'' +
                    ", subjectId='" + subjectId + '\'' +
                    ", rewardsPoints=" + rewardsPoints +
                    ", referralCount=" + referralCount +
                    ", folderName='" + folderName + '\'' +
                    '}';
        }
    }
}
