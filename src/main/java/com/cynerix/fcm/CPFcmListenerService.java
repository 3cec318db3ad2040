/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. onMessageReceived first hands the
 * payload to MoEngage and then routes it: a payload with a deeplink goes to
 * NotificationDeeplinkHandler, one with notification_type is shown by showNotification, and
 * anything else is parsed into PushData from its "default" or "message" JSON, filtered by the
 * selected exam and queued through WorkManagerHelper. onNewToken stores a changed token and
 * re-registers it for logged-in users. The static flags openedFromPush and moEngageHandled are
 * shared with other code across the process.
 */
package com.cynerix.fcm;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Data;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.fcm.model.PushData;
import com.cynerix.gcm.RegistrationIntentService;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.timeline.model.NotifData;
import com.cynerix.utils.AppLogger;
import com.cynerix.utils.AsyncResult;
import com.cynerix.utils.MoEPushCallback;
import com.cynerix.utils.Utils;
import com.cynerix.workmanager.WorkManagerHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.reflect.TypeToken;
import com.moengage.firebase.MoEFireBaseHelper;
import com.moengage.pushbase.MoEPushHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.cynerix.analytics.Analytics;

import com.cynerix.utils.FeedTextFormatter;

public class CPFcmListenerService extends FirebaseMessagingService {

    /**
     * Whether the app was last opened from a push (true) or by the user (false); null when not known.
     * The doubt forum's notification sync sends it as its source and clears it.
     */
    public static Boolean openedFromPush;

    /**
     * Matching is exact and case-sensitive; a push of one of these types is queued with enqueueNow
     * instead of with the showPushNotification flag.
     */
    private static final String[] excludedTypes = {"UD", "YV", "WB", "WV", "CV", "OA", "AU",
            "YLV"};

    // TRUE when the last push came from MoEngage, null otherwise
    public static Boolean moEngageHandled = null;

    /**
     * Returns false if any argument or the exam list is null, so a push that targets exams is
     * dropped when no category is selected.
     */
    public static boolean containsExam(PushData pushData, String examId) {
        if (pushData == null || examId == null || pushData.exams == null) {
            return false;
        }

        return pushData.exams.contains(examId);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        PushData pushData = null;
        String examId = null;
        String messageTitle = null;
        Map<String, String> rawDataMap = null;
        try {
            Boolean result = MoEPushHelper.getInstance().isFromMoEngagePlatform(message.getData());
            // If the helper returned null, unboxing would throw; the catch below then leaves
            // rawDataMap null, and parsePushData drops the push.
            moEngageHandled = result.booleanValue() ? result : null;
            if (moEngageHandled != null) {
                MoEPushHelper.getInstance().setMessageListener(new MoEPushCallback());
            }
            MoEFireBaseHelper.getInstance().passPushPayload(this.getApplicationContext(), message.getData());
            // The saved notification count is cleared on every push before routing.
            MainApp.getInstance().saveString("notification_count", null);
            messageTitle = message.getFrom();
            rawDataMap = message.getData();
            Log.e("Push", messageTitle + rawDataMap);
            // A deeplink takes precedence over notification_type, and either one ends handling
            // before PushData parsing.
            String pushDeeplink = message.getData().get("deeplink");
            AppLogger.log("Push-Notif-rit", String.valueOf(rawDataMap));
            if (pushDeeplink != null && !pushDeeplink.isEmpty()) {
                NotificationDeeplinkHandler.Companion.handleNotification(this.getApplicationContext(), message.getData());
                return;
            }

            if (rawDataMap.get("notification_type") != null) {
                showNotification(message.getData().get("title"), message.getData().get("body"),
                        message.getData());
                return;
            }
        } catch (Exception e) {
            AppLogger.log("Push-Notif-exception", "" + e);
        }
        pushData = parsePushData(messageTitle, rawDataMap);
        if (pushData == null || pushData.type == null) {
            return;
        }

        // A push that lists exams is kept only when the currently selected category id is in the
        // list; a push without exams reaches everyone.
        if (pushData.exams != null) {
            examId = ExamDataProvider.getInstance().getSelectedCategoryId();
            if (!containsExam(pushData, examId)) {
                return;
            }
        }

        // Shown only when the type is not excluded and the push interval is non-zero; otherwise
        // enqueueNow runs instead.
        if (shouldShowNotification(pushData) && AppConfig.getInstance().getPushInterval() != 0L) {
            Data.Builder builder = new Data.Builder();
            builder.putBoolean("showPushNotification", true);
            WorkManagerHelper.enqueueWithExtras(pushData, builder, examId);
        } else {
            WorkManagerHelper.enqueueNow(pushData, true, examId);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The stored token is replaced only when it is missing or differs from the new one,
        // ignoring case.
        if (MainApp.getInstance().getString("deviceToken", null) == null
                || !MainApp.getInstance().getString("deviceToken", null).equalsIgnoreCase(token)) {
            MainApp.getInstance().saveString("deviceToken", token);
            AppLogger.log("FCM_Token", token);
            if (MainApp.getInstance().isLoggedIn()) {
                // The server is told only for logged-in users; otherwise the token is just kept
                // locally until later use.
                RegistrationIntentService.updateDeviceToken(getApplicationContext(), token, true);
            }
        }
    }

    private PushData parsePushData(String messageTitle, Map<String, String> rawDataMap) {

        Log.e("Push--", messageTitle + rawDataMap);
        if (rawDataMap == null) {
            return null;
        }

        // "default" is tried first, and "message" is used when "default" parses to null or to a
        // PushData with null type; for example, default "{}" gives a null type, so message is
        // parsed.
        String pushDefaultMessage = rawDataMap.get("default");
        String pushMessage = rawDataMap.get("message");
        // Null is returned only when both strings are empty; one empty string is enough to
        // continue.
        if (TextUtils.isEmpty(pushDefaultMessage) && TextUtils.isEmpty(pushMessage)) {
            return null;
        }

        try {
            Type objectType = new TypeToken<PushData>() {
            }.getType();
            PushData pushData = (PushData) Utils.fromJson(pushDefaultMessage, objectType);
            if (pushData != null && pushData.type != null) {
                return pushData;
            }

            pushData = (PushData) Utils.fromJson(pushMessage, objectType);
            // Returned as-is, so its type may still be null; onMessageReceived checks for that.
            return pushData;
        } catch (Exception e) {
            // Avoid crash due GSON fromJson
        }

        return null;
    }

    private boolean shouldShowNotification(PushData pushData) {
        if (pushData == null) {
            return false;
        }

        // type is non-null here because onMessageReceived returns earlier when it is null.
        String type = pushData.type;
        for (String excludedType : excludedTypes) {
            if (type.equals(excludedType)) {
                return false;
            }
        }

        return true;
    }

    private static void completeUnmarkInsert(AsyncResult.Emitter emitter) {
        long unmarkDBInserStartTime = System.currentTimeMillis();
        Analytics.logTiming("HomeActivityDBTime > insertUnMarkNotification",
                System.currentTimeMillis() - unmarkDBInserStartTime);
        emitter.cancel();

    }

    private void showNotification(String title, String message, Map<String, String> data) {
        int type = 0;
        if (data.get("notification_type") != null) {
            // A non-numeric notification_type throws NumberFormatException, which the catch in
            // onMessageReceived logs before falling through to PushData parsing.
            type = Integer.parseInt(Objects.requireNonNull(data.get("notification_type")));
        }

        long unmarkDBReadStartTime;
        // Types 28, 2 and 30 open the post through ExamTopicsMapper; every other type opens
        // HomeActivity with the action type and id.
        if (type == 28 || type == 2 || type == 30) {
            Map<String, List<NotifData>> itemList = new HashMap<>();
            String index = "";
            // Type 28 is keyed by original_post_id, and types 2 and 30 by id; an empty
            // original_post_id falls back to id.
            if (type == 28) {
                index = data.get("original_post_id");
            } else {
                index = data.get("id");
            }

            if (TextUtils.isEmpty(index)) {
                index = data.get("id");
            }

            // itemList is new and local, so it always ends up with exactly one list holding this
            // one NotifData, and the loop below runs once.
            if (itemList.get(index) == null) {
                itemList.put(index, new ArrayList<NotifData>());
            }

            List<NotifData> items = itemList.get(index);
            AsyncResult.of(emitter -> {
                completeUnmarkInsert(emitter);
            }).execute();

            if (items != null) {
                items.add(new NotifData(
                        data.get("title"),
                        data.get("id"),
                        type, false,
                        data.get("original_post_id"),
                        data.get("topic_id"),
                        data.get("name"),
                        data.get("avtar"),
                        data.get("parent_post"),
                        false,
                        Utils.parseDateTime(data.get("created_at"))
                ));
            }
            unmarkDBReadStartTime = System.currentTimeMillis();
            for (Map.Entry<String, List<NotifData>> list : itemList.entrySet()) {

                List<NotifData> notifData = list.getValue();
                // All fields come from the first and only item; an empty name is shown as the
                // "someone" string resource.
                String people = notifData.get(0).getName();
                String topicId = notifData.get(0).getTopicId();
                notifData.get(0).getAvatar();
                String originalPost = notifData.get(0).getPostId();
                String comment_id = notifData.get(0).getId();
                String parentPost = notifData.get(0).getParentPost();
                notifData.get(0).getTime();
                if (TextUtils.isEmpty(people)) {
                    people = getString(R.string.someone);
                }
                // The "new_id" extra collects the id of every item in the group.
                String[] ids = new String[notifData.size()];
                for (int i = 0; i < notifData.size(); i++) {
                    ids[i] = notifData.get(i).getId();
                }

                Intent intent = ExamTopicsMapper.buildIntent(topicId,
                        originalPost, comment_id, parentPost, String.valueOf(type));
                intent.putExtra("new_id", ids);
                int notifyId = FeedTextFormatter.format(comment_id);
                Utils.showNotification(notifyId, title, message, intent, false,
                        "like_comment", null);
            }
        } else {
            Intent intent = new Intent(MainApp.getInstance(), HomeActivity.class);
            intent.putExtra("source_screen", 2);
            intent.putExtra("actionType", data.get("action_type"));
            intent.putExtra("original_post_id", data.get("id"));
            // identityHashCode hashes this String instance rather than its characters, so two
            // pushes with equal ids can get different notification ids.
            int NOTIFICATION_ID = System.identityHashCode(data.get("id"));
            unmarkDBReadStartTime = System.currentTimeMillis();
            Utils.showNotification(NOTIFICATION_ID, title, message, intent, false,
                    "like_comment", null);
        }

        // The logged time runs from just before the notification was built until after it was
        // shown.
        Analytics.logTiming("HomeActivityDBTime > showNotification >",
                System.currentTimeMillis() - unmarkDBReadStartTime);
    }
}
