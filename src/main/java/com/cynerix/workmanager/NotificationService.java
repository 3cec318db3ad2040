/*
 * Runs as a WorkManager worker that turns server notifications into grouped system notifications.
 * When the user has an auth token and the "is_app_dialog_show" preference is false, it first
 * replays stored unmarked rows through DoubtNotificationHelper, then requests one or two sync
 * endpoints through the injected ApiService. Each response is handled on the main thread: unread
 * entries of nine accepted types are grouped by a key and recorded as unmarked. Each group then
 * becomes at most one system notification, with localized texts and a tap intent, and is stored
 * through insertNotification. The static CPFcmListenerService.openedFromPush flag is read to build
 * request headers and is then cleared by doWork.
 */
package com.cynerix.workmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.fcm.CPFcmListenerService;
import com.cynerix.modules.doubt.model.NotificationData;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.timeline.model.NotifData;
import com.cynerix.modules.timeline.model.NotificationResponse;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.ApiConstants;
import com.cynerix.app.SyncUrls;
import com.cynerix.modules.doubt.util.DoubtUtils;
import com.cynerix.modules.doubt.util.DoubtNotificationHelper;
import com.cynerix.retrofit.ApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * The Dagger-injected ApiService is the only instance state; everything else is read from MainApp,
 * ContentDatabase and static fields on each call.
 */
public class NotificationService extends Worker
{
    /**
     * Filled in by the constructor's inject call, so it is set before doWork can reach either
     * fetch method.
     */
    @Inject
    public ApiService apiService;

    public NotificationService(Context context, WorkerParameters params)
    {
        super(context, params);
        // Injection happens here rather than through WorkerParameters, so the app component must
        // exist whenever WorkManager creates this worker.
        MainApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * Returns success on every path, including when nothing is fetched, so WorkManager never
     * retries this work. The network calls are asynchronous, so success is returned before any
     * response arrives.
     */
    @Override
    public ListenableWorker.Result doWork()
    {
        if (!TextUtils.isEmpty(MainApp.getInstance().getAuthToken()))
        {
            // When this preference is true, the whole sync is skipped for this run.
            if (!MainApp.getInstance().getBooleanPref("is_app_dialog_show", false))
            {
                // Runs synchronously on the worker thread before any network request, so rows
                // stored as unmarked by earlier runs are handled first.
                processUnMarkNotifications();

                String oldTypeAppSync = SyncUrls.DOUBT_SYNC_URL;
                String oldTypeLcsSync = SyncUrls.LCS_SYNC_URL;

                // The comparison ignores case. When both URLs match, only one request is sent, so
                // the same endpoint is not synced twice.
                if (oldTypeAppSync.equalsIgnoreCase(oldTypeLcsSync))
                {
                    fetchNotifications(oldTypeAppSync);
                }
                else
                {
                    fetchNotifications(oldTypeAppSync);
                    fetchNotifications(oldTypeLcsSync);
                }
                // The headers for this run's requests were already built synchronously inside the
                // fetch calls, so clearing the flag here sends the source header only with this
                // run's requests. Later runs omit it until the flag is set again.
                CPFcmListenerService.openedFromPush = null;
                return ListenableWorker.Result.success();
            }
        }
        return ListenableWorker.Result.success();
    }

    /**
     * Chooses the handler by exact, case-insensitive match on DOUBT_SYNC_URL. Any other string,
     * not only LCS_SYNC_URL, goes to the LCS request.
     */
    public final void fetchNotifications(final String url)
    {
        if (SyncUrls.DOUBT_SYNC_URL.equalsIgnoreCase(url))
        {
            fetchAppNotification(url);
        }
        else
        {
            fetchLCSNotification(url);
        }
    }

    /**
     * The url is not put into the request itself; it is only forwarded to showNotifications, where
     * it sets the flag stored with each unmarked row.
     */
    private void fetchAppNotification(final String url)
    {
        // Guarded again because fetchNotifications is public and can be called without going
        // through doWork's token check.
        if (TextUtils.isEmpty(MainApp.getInstance().getAuthToken()))
        {
            return;
        }

        String urlWithParam = url + "?username=" + MainApp.getInstance().getUsername();
        HashMap<String, String> headers = new HashMap<>();
        // The "recent" flag, the category id and a limit of 100 are sent as HTTP headers, not as
        // query parameters.
        headers.put("recent", String.valueOf(true));
        headers.put("category_id", DoubtUtils.getCategoryId(null));
        headers.put("limit", "100");
        // openedFromPush is a tri-state Boolean: false sends "AppOpen", true sends the other
        // label, and null leaves the source header out.
        if (CPFcmListenerService.openedFromPush != null)
        {
            String source = !CPFcmListenerService.openedFromPush ? "AppOpen" : "MoEngage";
            headers.put("source", source);
        }

        // The request runs on the io scheduler, but onNext runs on the main thread, so
        // showNotifications and all of its database calls run there. The returned Disposable is
        // not kept, so the request cannot be cancelled from here.
        apiService.doubtSyncCall(ApiConstants.AUTH_HEADER, "application/json", MainApp.getInstance().getUsername(), MainApp.getInstance().getUsername(), headers).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<NotificationResponse>()
        {

            @Override
            public void onNext(NotificationResponse notifData)
            {
                // Null responses, null lists and empty lists are all ignored without logging.
                if (notifData != null && notifData.getNotifications() != null && notifData.getNotifications().size() != 0)
                {
                    showNotifications(notifData.getNotifications(), url);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                // Errors are only logged; the worker has already returned success, so a failed
                // sync is not retried until the work runs again.
                Log.e("NotificationService", "App notification sync failed", e);
            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    /**
     * Mirrors fetchAppNotification but calls lCSSyncCall and logs a different message. Unless the
     * forwarded url equals DOUBT_SYNC_URL, unmarked rows from this path are stored with the flag
     * false.
     */
    private void fetchLCSNotification(final String url)
    {
        if (TextUtils.isEmpty(MainApp.getInstance().getAuthToken()))
        {
            return;
        }

        String urlWithParam = url + "?username=" + MainApp.getInstance().getUsername();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("recent", String.valueOf(true));
        headers.put("category_id", DoubtUtils.getCategoryId(null));
        headers.put("limit", "100");

        if (CPFcmListenerService.openedFromPush != null)
        {
            String source = !CPFcmListenerService.openedFromPush ? "AppOpen" : "MoEngage";
            headers.put("source", source);
        }

        apiService.lCSSyncCall(ApiConstants.AUTH_HEADER, "application/json", MainApp.getInstance().getUsername(), MainApp.getInstance().getUsername(), headers).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<NotificationResponse>()
        {

            @Override
            public void onNext(NotificationResponse notifData)
            {
                if (notifData != null && notifData.getNotifications() != null && notifData.getNotifications().size() != 0)
                {
                    showNotifications(notifData.getNotifications(), url);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                Log.e("NotificationService", "LCS notification sync failed", e);
            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    /**
     * Replays every stored unmarked row through DoubtNotificationHelper.updateNotifications, using
     * the row's title as both the single-element id array and the id. Each row's own dismissible
     * flag is passed along.
     */
    public final void processUnMarkNotifications()
    {

        long dbStartTime = System.currentTimeMillis();
        List<NotificationData> notificationDataList = ContentDatabase.getInstance().getUnMarkNotifications();
        if (notificationDataList == null)
        {
            return;
        }
        // The query time is logged only when a list came back; a null result returns early without
        // logging.
        AnalyticsLogger.logTime("NotificationServiceDBTime > getUnMarkNotifications", (System.currentTimeMillis() - dbStartTime));
        for (NotificationData notificationData : notificationDataList)
        {
            String id = notificationData.getTitle();
            DoubtNotificationHelper.updateNotifications(new String[]{id}, id, notificationData.isDismissible());
        }
    }

    /**
     * Works in two passes: first it filters unread entries and groups them into notificationMap,
     * then it builds one notification per group. Group order follows HashMap iteration, so
     * notifications are not shown in server order.
     */
    public final void showNotifications(List<com.cynerix.modules.timeline.model.NotificationData> notificationDataList, String url)
    {
        Map<String, List<NotifData>> notificationMap = new HashMap<>();

        for (int i = 0; i < notificationDataList.size(); i++)
        {
            com.cynerix.modules.timeline.model.NotificationData notifData = notificationDataList.get(i);
            // Entries already read on the server are dropped before any grouping or database
            // write.
            if (notifData.isRead())
            {
                continue;
            }

            // Only these nine types are accepted, and only when getData() is non-null, because
            // getData() is dereferenced below. Every other type is ignored entirely.
            if (notifData.getData() != null && (notifData.getNotificationType() == 5
                    || notifData.getNotificationType() == 9
                    || notifData.getNotificationType() == 2
                    || notifData.getNotificationType() == 20
                    || notifData.getNotificationType() == 23
                    || notifData.getNotificationType() == 24
                    || notifData.getNotificationType() == 10
                    || notifData.getNotificationType() == 25
                    || notifData.getNotificationType() == 22
            ))
            {
                // Notifications sharing the same key are grouped into one
                String key;
                // Type 5 entries group by post id and type 22 by topic id, so several likes on one
                // post or topic collapse into one notification. Every other type keys on its own
                // id, so each of those normally forms a group of one.
                if (notifData.getNotificationType() == 5)
                {
                    key = notifData.getData().getPostId();
                }
                else if (notifData.getNotificationType() == 22)
                {
                    key = notifData.getTopicId();
                }
                else
                {
                    key = notifData.getId();
                }

                // An empty key falls back to the entry's own id. For example, a type 5 entry with
                // an empty post id forms its own group instead of joining others under an empty
                // key.
                key = TextUtils.isEmpty(key) ? notifData.getId() : key;

                if (notificationMap.get(key) == null)
                {
                    List<NotifData> dataList = new ArrayList<>();
                    notificationMap.put(key, dataList);
                }

                // The list is created just before its first add, so every list in the map has at
                // least one element by the second pass.
                List<NotifData> data = notificationMap.get(key);
                long dbStartTime = System.currentTimeMillis();
                // Each accepted entry is recorded as unmarked before any notification is shown.
                // The boolean is true only when this response came from DOUBT_SYNC_URL.
                ContentDatabase.getInstance().insertUnMarkNotification(notifData.getId(), SyncUrls.DOUBT_SYNC_URL.equalsIgnoreCase(url));
                AnalyticsLogger.logTime("NotificationServiceDBTime > insertUnMarkNotification", (System.currentTimeMillis() - dbStartTime));
                // Copies the fields used in the second pass into a lightweight NotifData; the
                // second pass reads them back only through NotifData's getters.
                data.add(new NotifData(notifData.getId(), notifData.getNotificationType(), notifData.isAnswer(),
                        notifData.getData().getPostId(), notifData.getTopicId(), notifData.getData().getName(),
                        notifData.getAvatar(), notifData.getParentPost()));
            }
        }

        // Each group is described by its first entry; the group's size only chooses between
        // single-person and multiple-people texts.
        for (Map.Entry<String, List<NotifData>> entry : notificationMap.entrySet())
        {
            String notificationTitle;
            String notificationSubTitle;
            String channelId = "like_comment";

            MainApp.getInstance().getStringPref("pref_selected_language_id", "ENGLISH");

            List<NotifData> data = entry.getValue();
            String user = data.get(0).getName();
            String parentPostId = data.get(0).getParentPostId();
            String avatar = data.get(0).getAvatar();
            String doubtId = data.get(0).getDoubtId();
            String answerId = data.get(0).getId();
            String commentId = data.get(0).getCommentId();
            String userName;

            // An empty sender name falls back to an "admin" string for types 20, 23, 24 and 25,
            // and to a "someone" string for all others.
            if (TextUtils.isEmpty(user))
            {
                if (data.get(0).getType() == 20 || data.get(0).getType() == 23 || data.get(0).getType() == 25 || data.get(0).getType() == 24)
                {
                    userName = MainApp.getInstance().getString(R.string.admin);
                }
                else
                {
                    userName = MainApp.getInstance().getString(R.string.someone);
                }
            }
            else
            {
                userName = user;
            }
            // From here user keeps the display name for the subtitle. userName is overwritten in
            // each branch with a variant text that omits the name, and that text is what gets
            // stored by insertNotification.
            user = userName;
            // Like notifications choose among reply, answer and comment variants: a non-empty
            // comment id picks reply; otherwise isAnswer picks answer or comment.
            if (data.get(0).getType() == 5)
            {
                notificationTitle = MainApp.getInstance().getString(R.string.new_likes_for_you);
                if (data.size() == 1)
                {
                    if (!TextUtils.isEmpty(data.get(0).getCommentId()))
                    {
                        notificationSubTitle = MainApp.getInstance().getString(R.string.like_reply_notification_title_for_sigle_person, user);
                        userName = MainApp.getInstance().getString(R.string.like_reply_notification_title_for_sigle_person_without);
                    }
                    else
                    {
                        if (data.get(0).isAnswer())
                        {
                            notificationSubTitle = MainApp.getInstance().getString(R.string.like_answer_notification_title_for_sigle_person, user);
                            userName = MainApp.getInstance().getString(R.string.like_answer_notification_title_for_sigle_person_without);
                        }
                        else
                        {
                            notificationSubTitle = MainApp.getInstance().getString(R.string.like_comment_notification_title_for_sigle_person, user);
                            userName = MainApp.getInstance().getString(R.string.like_comment_notification_title_for_sigle_person_without);
                        }
                    }
                }
                else
                {
                    if (!TextUtils.isEmpty(data.get(0).getCommentId()))
                    {
                        // The count passed is the number of other people. For a group of 3 likes
                        // the string gets the first sender's name and 2.
                        notificationSubTitle = MainApp.getInstance().getString(R.string.like_reply_notification_title_for_multiple_people,user, data.size() - 1);
                        userName = MainApp.getInstance().getString(R.string.like_reply_notification_title_for_multiple_people_without, data.size() - 1);
                    }
                    else
                    {
                        if (data.get(0).isAnswer())
                        {
                            notificationSubTitle = MainApp.getInstance().getString(R.string.like_answer_notification_title_for_multiple_people, user, data.size() - 1);
                            userName = MainApp.getInstance().getString(R.string.like_answer_notification_title_for_multiple_people_without, data.size() - 1);
                        }
                        else
                        {
                            notificationSubTitle = MainApp.getInstance().getString(R.string.like_comment_notification_title_for_multiple_people, user, data.size() - 1);
                            userName = MainApp.getInstance().getString(R.string.like_comment_notification_title_for_multiple_people_without, data.size() - 1);
                        }
                    }
                }
            }
            else if (data.get(0).getType() == 22)
            {
                // Doubt likes are grouped by topic id and use the same single and multiple split
                // as type 5, without the reply or answer variants.
                notificationTitle = MainApp.getInstance().getString(R.string.new_likes_for_you);
                if (data.size() == 1)
                {
                    String finalUser = user;
                    notificationSubTitle = MainApp.getInstance().getString(R.string.like_doubt_notification_title_for_sigle_person, finalUser);
                    userName = MainApp.getInstance().getString(R.string.like_doubt_notification_title_for_sigle_person_without);
                }
                else
                {
                    notificationSubTitle = MainApp.getInstance().getString(R.string.like_doubt_notification_title_for_multiple_people, user, data.size() - 1);
                    userName = MainApp.getInstance().getString(R.string.like_doubt_notification_title_for_multiple_people_without, data.size() - 1);
                }
            }
            else if (data.get(0).getType() == 9)
            {
                // Types 9, 25, 10, 20, 2, 23 and 24 key on their own id, so their groups normally
                // hold one entry and only single-person strings are used.
                notificationTitle = MainApp.getInstance().getString(R.string.new_answer_for_you);
                notificationSubTitle = MainApp.getInstance().getString(R.string.comment_notification_title_for_sigle_person, user);
                userName = (MainApp.getInstance().getString(R.string.comment_notification_title_for_sigle_person_without));
            }
            else if (data.get(0).getType() == 25)
            {
                notificationTitle = MainApp.getInstance().getString(R.string.new_notification);
                notificationSubTitle = MainApp.getInstance().getString(R.string.report_notification_title_for_sigle_person, user);
                userName = (MainApp.getInstance().getString(R.string.report_notification_title_for_sigle_person_without));
            }
            else if (data.get(0).getType() == 10)
            {
                notificationTitle = MainApp.getInstance().getString(R.string.new_notification);
                notificationSubTitle = MainApp.getInstance().getString(R.string.bestmark_notification_title_for_sigle_person, user);
                userName = (MainApp.getInstance().getString(R.string.bestmark_title_for_sigle_person_without));
            }
            else if (data.get(0).getType() == 20)
            {
                notificationTitle = MainApp.getInstance().getString(R.string.approved_your_doubt);
                notificationSubTitle = MainApp.getInstance().getString(R.string.approved_notification_title_for_sigle_person, user);
                userName = (MainApp.getInstance().getString(R.string.approved_notification_title_for_sigle_person_without));
            }
            else if (data.get(0).getType() == 2)
            {
                // Replies pick answer or comment wording from the first entry's isAnswer flag.
                if (data.get(0).isAnswer())
                {
                    notificationTitle = MainApp.getInstance().getString(R.string.new_reply_on_your_answer);
                    notificationSubTitle = MainApp.getInstance().getString(R.string.name_replied_to_your_answer, user);
                    userName = (MainApp.getInstance().getString(R.string.replied_to_your_answer));
                }
                else
                {
                    notificationTitle = MainApp.getInstance().getString(R.string.new_reply_on_your_comment);
                    notificationSubTitle = MainApp.getInstance().getString(R.string.name_replied_to_your_comment, user);
                    userName = (MainApp.getInstance().getString(R.string.replied_to_your_comment));
                }
            }
            else if (data.get(0).getType() == 23)
            {
                notificationTitle = MainApp.getInstance().getString(R.string.new_notification);
                notificationSubTitle = MainApp.getInstance().getString(R.string.person_reject_description, user);
                userName = MainApp.getInstance().getString(R.string.reject_description);
            }
            else if (data.get(0).getType() == 24)
            {
                notificationTitle = MainApp.getInstance().getString(R.string.new_notification);;
                notificationSubTitle = MainApp.getInstance().getString(R.string.person_blocked_description, user);
                userName = MainApp.getInstance().getString(R.string.blocked_description);;
            }
            else
            {
                // Every type admitted by the first pass has its own branch above, so this branch
                // is not reached from that pass.
                notificationTitle = "null";
                notificationSubTitle = "null";
                userName = "null";
            }
                // Collects the ids of every entry in the group so the tap intent can carry all of
                // them under "new_id".
                String[] ids = new String[data.size()];
                for (int i = 0; i < data.size(); i++)
                {
                    ids[i] = data.get(i).getId();
                }
                Intent intent;
                // Reject and block notifications open HomeActivity without the id extra. Their ids
                // are passed straight to updateNotifications with dismissible true.
                if (data.get(0).getType() == 24 || data.get(0).getType() == 23)
                {
                    intent = new Intent(MainApp.getInstance(), HomeActivity.class);
                    DoubtNotificationHelper.updateNotifications(ids, answerId, true);
                }
                else
                {
                    // Other types open an answer or comment screen built from the first entry's
                    // ids, chosen by its isAnswer flag.
                    if (data.get(0).isAnswer())
                    {
                        intent = DoubtUtils.getAnswerIntent(parentPostId, doubtId, answerId, commentId);
                        intent.putExtra("new_id", ids);
                    }
                    else
                    {
                        intent = DoubtUtils.getCommentIntent(parentPostId, doubtId, answerId, commentId);
                        intent.putExtra("new_id", ids);
                    }
                }
                long dbStartTime = System.currentTimeMillis();
                // Stored doubt notifications are fetched once per group to check whether this
                // group's answerId is already present.
                List<NotificationData> notificationData = ContentDatabase.getInstance().getDoubtNotifications();
                AnalyticsLogger.logTime("NotificationServiceDBTime > getDoubtNotifications", (System.currentTimeMillis() - dbStartTime));
                // When getDoubtNotifications returns null, no system notification is shown, but the
                // group is still inserted below.
                if (notificationData != null)
                {
                    // Skip notifications that are already stored
                    boolean contains = false;
                    for (NotificationData notification : notificationData)
                    {
                        if (DoubtNotificationHelper.isSameNotification(notification.getTitle(), answerId))
                        {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains)
                    {
                        // The notification id comes from answerId, so a group with the same
                        // answerId uses the same id. Every type is posted on the "like_comment"
                        // channel.
                        Utils.showNotification(DoubtNotificationHelper.getNotificationId(answerId), notificationTitle, notificationSubTitle, intent, false, channelId, null);
                    }
                }
                long insertDbStartTime = System.currentTimeMillis();
                // The group is stored whether or not a system notification was shown, with the
                // name-less userName text and the first entry's type and isAnswer flag.
                ContentDatabase.getInstance().insertNotification(answerId, parentPostId, doubtId, user, avatar,
                        userName, data.get(0).getType(), data.get(0).isAnswer(), false, commentId,
                        false);
                AnalyticsLogger.logTime("NotificationServiceDBTime > insertNotification", (System.currentTimeMillis() - insertDbStartTime));
            }
        }

}
