/*
 * Keeps each content table in the local database in step with the server, one page at a time.
 * syncData builds a Gson request for a table type from the static config map, adding exam,
 * language, an updatedAt cursor and optional size, and tags it with a CPTagData. The listener
 * hands each response to an AsyncTask, which runs processSyncResponse off the main thread. That
 * method saves the rows and their exam relations and moves the newest and oldest cursors stored
 * through MainApp. It may show a notification, queue the next forward page and publish pub-sub
 * events. Cursor keys come from buildKey and getCompleteKey, and the request side and response
 * side must build them from the same language, exam and tag.
 */
package com.cynerix.modules.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cynerix.app.Apis;
import com.cynerix.app.AppConfig;
import com.cynerix.app.Constants;
import com.cynerix.app.ContentDownloaderService;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.appalert.model.AppAlertData;
import com.cynerix.modules.article.ArticleListActivity;
import com.cynerix.modules.article.model.ArticleData;
import com.cynerix.modules.capsule.CapsuleListActivity;
import com.cynerix.modules.capsule.model.CapsuleData;
import com.cynerix.modules.currentaffair.CurrentAffairListActivity;
import com.cynerix.modules.currentaffair.model.CurrentAffairData;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.jobalert.JobAlertListActivity;
import com.cynerix.modules.jobalert.model.JobAlertData;
import com.cynerix.modules.magazine.MagazineListActivity;
import com.cynerix.modules.magazine.model.MagazineData;
import com.cynerix.modules.quiz.list.QuizListActivity;
import com.cynerix.modules.quiz.list.model.QuizData;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.Logger;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.cynerix.volley.NullResponseError;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static helper for the sync flow; the nested response classes give Gson one concrete list type
 * per content model.
 */
public class SyncDataHelper {

    public static final String TAG = SyncDataHelper.class.getSimpleName();


    /**
     * Table type codes: they are the keys of syncConfigs, and getCompleteKey appends them to every
     * stored key, so keys of different tables stay apart.
     */
    public static final int TABLE_CURRENT_AFFAIR = 1;
    public static final int TABLE_JOB_ALERT = 2;
    public static final int TABLE_ARTICLE = 3;
    public static final int TABLE_MAGAZINE = 4;
    public static final int TABLE_TEST_SERIES = 5;
    public static final int TABLE_CAPSULE = 6;
    public static final int TABLE_APP_ALERT = 7;

    /**
     * Key prefixes; buildKey adds the language and exam to them and getCompleteKey adds the table
     * and tag, giving one stored value per table, language, exam and tag.
     */
    public static final String KEY_OLDEST_UPDATED_AT = "KEY_OLDEST_UPDATED_AT";
    public static final String KEY_NEWEST_UPDATED_AT = "KEY_NEWEST_UPDATED_AT";
    public static final String KEY_LAST_SYNC_TIME_NEWEST = "KEY_LAST_SYNC_TIME_NEWEST";
    public static final String KEY_IS_OLDEST_CLOSE = "KEY_IS_OLDEST_CLOSE";

    /**
     * Filled once in the static block and only read afterwards; a table type with no entry gives
     * null here, so callers must pass one of the seven TABLE_ constants.
     */
    private static final HashMap<Integer, SyncConfig> syncConfigs;
    static {
        /*
        Table name, pub-sub events, response class and url for each table type
         */
        syncConfigs = new HashMap<>();
        // Each entry holds the table name, the event published after a page is saved or on error,
        // the event published when a newest sync returns nothing, the response class Gson parses
        // into, and the endpoint URL.
        syncConfigs.put(TABLE_CAPSULE, new SyncConfig<ResponseCapsuleList>("t_capsule", "capsule_item_added", "no_new_capsule_added", ResponseCapsuleList.class, Apis.Capsule.URL));
        syncConfigs.put(TABLE_ARTICLE, new SyncConfig<ResponseArticleList>("t_article", "article_item_added", "no_new_article_added", ResponseArticleList.class, Apis.Article.URL));
        syncConfigs.put(TABLE_JOB_ALERT, new SyncConfig<ResponseJobAlertList>("t_ja", "alert_item_added", "no_new_job_alert_added", ResponseJobAlertList.class, Apis.JobAlerts.URL));
        syncConfigs.put(TABLE_CURRENT_AFFAIR, new SyncConfig<ResponseCurrentAffairList>("t_ca", "gk_item_added", "no_new_current_affair_added", ResponseCurrentAffairList.class, Apis.CurrentAffairs.URL));
        syncConfigs.put(TABLE_MAGAZINE, new SyncConfig<ResponseMagazineList>("t_magazine", "magazine_item_added", "no_new_magzine_added", ResponseMagazineList.class, Apis.Magazine.URL));
        syncConfigs.put(TABLE_TEST_SERIES, new SyncConfig<ResponseTestSeriesList>("t_test_series", "booklet_updated", "no_new_quiz_added", ResponseTestSeriesList.class, Apis.TestSeries.URL));
        syncConfigs.put(TABLE_APP_ALERT, new SyncConfig<ResponseAppAlertList>("t_cp_app_alert", "app_alert_item_added", "no_new_app_alert_added", ResponseAppAlertList.class, Apis.AppAlert.URL));
    }

    /**
     * Bound to one table type, so the response can be matched to its config and cursor keys
     * without reading the URL.
     */
    public static class CPResponseListenerForSyncData<T extends ResponseSyncList> implements CPResponseListener<T> {

        private int tableType;

        public CPResponseListenerForSyncData(int tableType) {
            this.tableType = tableType;
        }

        @Override
        public void onResponse(CPRequest<T> request, T response) {
            // The three arguments travel as Object varargs and must stay in this order, because
            // doInBackground casts them by position; the work includes database writes, so it runs
            // off the main thread.
            new SyncDataResultProcessingAsyncTask().execute(request, response, tableType);
        }

        @Override
        public void onErrorResponse(CPRequest request, VolleyError error) {
            // Failures take the same publish path as a null response, with the VolleyError as the
            // event payload.
            publishSyncError(request, error, tableType);
        }
    }

    /**
     * Unpacks (request, response, table type) in the order CPResponseListenerForSyncData passes
     * them and runs processSyncResponse on a background thread.
     */
    public static class SyncDataResultProcessingAsyncTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... object) {
            CPRequest request = (CPRequest) object[0];
            ResponseSyncList response = (ResponseSyncList) object[1];
            int table = (int) object[2];
            processSyncResponse(request, response, table);
            return null;
        }
    }

    /**
     * Size 0 means no "size" parameter is sent.
     */
    public static void syncData(Context context, int tableType, boolean newest, HashMap<String, String> requestParams, String hashTag, boolean showNotif) {
        syncData(context, tableType, newest, requestParams, hashTag, showNotif, 0);
    }

    /**
     * No extra parameters and no tag, so the cursor keys carry no tag suffix.
     */
    public static void syncData(Context context, int tableType, boolean newest, boolean showNotif) {
        syncData(context, tableType, newest, null, null, showNotif, 0);
    }

    /**
     * Syncs one table with the current exam and language and the given page size (used by the
     * content sync workers).
     */
    public static void sync(Context context, int tableType, boolean newest, boolean showNotif, int size) {
        syncData(context, tableType, newest, null, null, showNotif, size);
    }

    /**
     * Like {@link #syncData(Context, int, boolean, HashMap, String, boolean, int)}, with a page and an
     * offset that are sent only when positive (the workers pass 0: the first page).
     */
    public static void syncWithParams(Context context, int tableType, boolean newest, HashMap<String, String> params, String keyStoreTag, boolean showNotif, int size, int page, int offset) {
        // Page and offset are added only when positive; any other entries in params go through
        // unchanged to syncData.
        if (params == null) {
            params = new HashMap<>();
        }
        if (page > 0) {
            params.put("page", page + "");
        }
        if (offset > 0) {
            params.put("offset", offset + "");
        }
        syncData(context, tableType, newest, params, keyStoreTag, showNotif, size);
    }

    /**
     * Publishes the table's normal event with the error as the payload, while success publishes
     * true, so subscribers must tell the two apart by the value.
     */
    private static void publishSyncError(CPRequest request, VolleyError error, int tableType) {
        SyncConfig syncConfig = syncConfigs.get(tableType);
        showError(request.getContext(), "Error");

        MainApp.getInstance().getPubSub().publish(syncConfig.publishEvent, error);
    }

    public static void showError(Context context, String message) {
    }

    /**
     * Processes one page. A non-empty list is saved and the cursors move; when syncing newest, the
     * next forward page is queued. An empty list records that the end was reached. A null response
     * is published as an error.
     */
    private static void processSyncResponse(CPRequest request, ResponseSyncList response, int tableType) {
        if (response != null) {
            SyncConfig sConfig = syncConfigs.get(tableType);
            ArrayList<BaseSyncData> list;
            CPGsonRequest gRequest = (CPGsonRequest) request;
            // The params come from the request itself, and syncData always puts examId and
            // language there, so the cursor keys read here match the ones read when the request
            // was built.
            Map<String, String> requestParams = gRequest.getRequestParams();
            String language = requestParams.get("language");
            String exams = requestParams.get("examId");

            String selectedExam = ExamDataHelper.getInstance().getSelectedExamId();
            String selectedLanguage = ExamDataHelper.getInstance().getSelectedLanguageId();

            // The tag must be the CPTagData set by syncData; a request without it fails at this
            // cast or on the first field access.
            CPTagData tagData = (CPTagData) request.getTag();
            if (null != (list = response.getList()) && CollectionUtils.isNotEmpty(list)) {
                Iterator<BaseSyncData> iterator = list.iterator();
                ArrayList<ContentValues> cvList = new ArrayList<>();
                String notificationTitle = null;
                String notifExamId = null;
                String notifLanguageId = null;
                String notifSubjectId = null;

                // Newest starts at 0 and oldest at Long.MAX_VALUE when nothing is stored, so the
                // first item sets both; e.g. stored newest 100 and oldest 80 with items 90 and 150
                // gives newest 150, oldest 80.
                long newestUpdatedAt = MainApp.getInstance().getLong(getCompleteKey(tableType, getKeyNewestUpdatedAt(language, exams), tagData.keyStoreTag), 0L);
                long oldestUpdatedAt = MainApp.getInstance().getLong(getCompleteKey(tableType, getKeyOldestUpdatedAt(language, exams), tagData.keyStoreTag), Long.MAX_VALUE);

                // Items with the same id keep only the last one here, but every item still goes
                // into cvList.
                HashMap<String, BaseSyncData> itemsById = new HashMap<>();

                while (iterator.hasNext()) {
                    BaseSyncData data = iterator.next();
                    itemsById.put(data.getId(), data);
                    ContentValues cv = data.generateContentValues();
                    cvList.add(cv);
                    // The generated values must contain _updatedAt and _published; a missing entry
                    // gives null, and unboxing it throws.
                    long updatedAt = cv.getAsLong("_updatedAt");
                    if (updatedAt > newestUpdatedAt) {
                        newestUpdatedAt = updatedAt;
                    }
                    if (updatedAt < oldestUpdatedAt) {
                        oldestUpdatedAt = updatedAt;
                    }

                    // Only the value 1 counts as published.
                    boolean isPublished = (cv.getAsInteger("_published") == 1) ? true : false;

                    // Only the first published item of the selected exam and language is used for the notification
                    if (!TextUtils.isEmpty(selectedExam) &&
                            !TextUtils.isEmpty(selectedLanguage) &&
                            tagData.showNotification &&
                            isPublished &&
                            Utils.isEmpty(notificationTitle) &&
                            null != data.getExams() &&
                            data.getExams().contains(selectedExam) &&
                            !TextUtils.isEmpty(data.getLanguageId()) &&
                            data.getLanguageId().equals(selectedLanguage)
                            ) {
                        // The empty-title check in the condition means only the first item that
                        // matches the selected exam and language gives the notification text.
                        notificationTitle = cv.getAsString("_title");
                        notifExamId = selectedExam;
                        notifLanguageId = selectedLanguage;
                        notifSubjectId = cv.getAsString("subjectid");
                    }
                }

                // Built before the rows are written, because it reads the exams already stored for
                // these ids and merges the request's exam into them.
                List<ContentValues> examRelationCV = getExamRelationContentValues(exams, sConfig, itemsById);

                // The notification below is shown only when the write reports INSERTED; the
                // cursors are saved whatever the result.
                Constants.DBTRANSACTION_TYPE result = ContentDatabase.getInstance().replaceOrInsertTableDataForSyncList(cvList, sConfig.tableName, examRelationCV);

                if (!Utils.isEmpty(notifLanguageId) &&
                        !Utils.isEmpty(notifExamId) &&
                        tagData.showNotification &&
                        !Utils.isEmpty(notificationTitle) &&
                        result == Constants.DBTRANSACTION_TYPE.INSERTED) {


                    Resources resources = MainApp.getInstance().getResources();
                    Intent intent = null;
                    // Picks the list screen by table name and opens it on the notified exam; the
                    // quiz case also passes the subject and its display name. App alerts have no
                    // case, so they never notify.
                    switch (sConfig.tableName) {


                        case "t_article":
                            intent = new Intent(MainApp.getInstance(), ArticleListActivity.class);
                            intent.putExtra("in_ex_id", notifExamId);
                            Utils.showNotification(4, resources.getString(R.string.new_article), notificationTitle, R.drawable.ic_notification_article, intent, true);
                            break;


                        case "t_ca":
                            intent = new Intent(MainApp.getInstance(), CurrentAffairListActivity.class);
                            intent.putExtra("in_ex_id", notifExamId);
                            Utils.showNotification(TABLE_CURRENT_AFFAIR, resources.getString(R.string.new_current_affair), notificationTitle, R.drawable.ic_notification_currentaffairs, intent, true);
                            break;

                        case "t_ja":
                            intent = new Intent(MainApp.getInstance(), JobAlertListActivity.class);
                            intent.putExtra("in_ex_id", notifExamId);
                            Utils.showNotification(TABLE_JOB_ALERT, resources.getString(R.string.new_job_alert), notificationTitle, R.drawable.ic_notification_jobalerts, intent, true);
                            break;

                        case "t_test_series":
                            intent = new Intent(MainApp.getInstance(), QuizListActivity.class);
                            intent.putExtra("in_ex_id", notifExamId);
                            intent.putExtra("in_qb_sub", notifSubjectId);
                            intent.putExtra("in_ex_name", ExamDataHelper.getInstance().getSubjectDisplayNameFromId(notifSubjectId, selectedLanguage));
                            Utils.showNotification(TABLE_TEST_SERIES, resources.getString(R.string.new_daily_quiz), notificationTitle, R.drawable.ic_notification_quiz, intent, true);
                            break;


                        case "t_magazine":
                            intent = new Intent(MainApp.getInstance(), MagazineListActivity.class);
                            intent.putExtra("in_ex_id", notifExamId);
                            Utils.showNotification(3, resources.getString(R.string.new_magzine), notificationTitle, R.drawable.ic_notification_magazine, intent, true);
                            break;

                        case "t_capsule":
                            intent = new Intent(MainApp.getInstance(), CapsuleListActivity.class);
                            intent.putExtra("in_ex_id", notifExamId);
                            Utils.showNotification(TABLE_CAPSULE, resources.getString(R.string.new_power_capsule), notificationTitle, R.drawable.ic_notification_capsules, intent, true);
                            break;

                    }
                }

                // Saved after the write, so a later syncData continues from the edges of this
                // page.
                MainApp.getInstance().saveLong(getCompleteKey(tableType, getKeyNewestUpdatedAt(language, exams), tagData.keyStoreTag), newestUpdatedAt);
                MainApp.getInstance().saveLong(getCompleteKey(tableType, getKeyOldestUpdatedAt(language, exams), tagData.keyStoreTag), oldestUpdatedAt);

                // A newest sync chains: the same params, now carrying the new cursor, are sent
                // again until a page comes back empty, and the else branch then ends the chain.
                // The params map is changed in place, so the cloned or reused request carries it.
                if (tagData.newest) {
                    requestParams.put("updatedAt", newestUpdatedAt + "");
                    requestParams.put("isForward", tagData.newest + "");


                    if (AppConfig.getInstance().isCloneRequestOn()) {
                        try {
                            CPGsonRequest clonedRequest = (CPGsonRequest) gRequest.clone();
                            if (null != clonedRequest) {
                                clonedRequest.setParams(requestParams);
                                CPVolleyManager.addToQueue(clonedRequest);
                            }
                        } catch (Exception e) {
                            Logger.d(TAG, "Problem in cloning ", e);
                        }
                    } else {
                        // Without cloning, the same request object, now holding the updated
                        // params, goes back into the queue.
                        gRequest.setParams(requestParams);
                        CPVolleyManager.addToQueue(gRequest);
                    }
                }

                // Published once per saved page, with true as the payload.
                MainApp.getInstance().getPubSub().publish(sConfig.publishEvent, true);

                // Only these four tables trigger a content download after a page is saved.
                if (sConfig.tableName.equals("t_ca")) {
                    ContentDownloaderService.download(ContentType.CURRENT_AFFAIRS);
                } else if (sConfig.tableName.equals("t_ja")) {
                    ContentDownloaderService.download(ContentType.JOB_ALERTS);
                } else if (sConfig.tableName.equals("t_article")) {
                    ContentDownloaderService.download(ContentType.ARTICLES);
                } else if (sConfig.tableName.equals("t_cp_app_alert")) {
                    ContentDownloaderService.download(ContentType.APP_ALERT);
                }

            } else {
                // An empty newest page stores the time of this sync, which isWaitTimeOverForNewest
                // reads, and publishes the table's no-new event. An empty older page marks the
                // table as synced down to its oldest item.
                if (tagData.newest) {
                    MainApp.getInstance().saveLong(getCompleteKey(tableType, getKeyLastSyncTimeNewest(language, exams), tagData.keyStoreTag), System.currentTimeMillis());
                    if (null != sConfig.noNewEvent) {
                        MainApp.getInstance().getPubSub().publish(sConfig.noNewEvent, true);
                    }
                } else {
                    MainApp.getInstance().saveBoolean(getCompleteKey(tableType, getKeyIsOldestClose(language, exams), tagData.keyStoreTag), true);
                    if (AppConfig.getInstance().isDebug()) {
                        Logger.d(TAG, "TABLE END : table =>" + tableType + " storeTag =>" + tagData.keyStoreTag);
                    }
                }
            }
        } else {
            //NULL Response
            publishSyncError(request, new NullResponseError(), tableType);
        }
    }

    /**
     * Does nothing unless an exam and a language are selected. examId or language already in
     * params override the selection for both the request and the cursor key. The cursor is the
     * stored newest value, or the oldest when going back; it is sent only when above 0. For
     * example, a stored newest of 1500 sends updatedAt=1500 and isForward=true, and with nothing
     * stored the server gets no cursor. The tag carries newest, the notification flag and
     * keyStoreTag to processSyncResponse.
     */
    public static void syncData(Context context, int tableType, boolean newest, HashMap<String, String> params, String keyStoreTag, boolean showNotificationOnSync, int size) {
        String selectedExam = ExamDataHelper.getInstance().getSelectedExamId();
        String selectedLanguage = ExamDataHelper.getInstance().getSelectedLanguageId();

        if (!TextUtils.isEmpty(selectedExam) && !TextUtils.isEmpty(selectedLanguage)) {
            if (null == params) {
                params = new HashMap<>();
            }
            String examId = params.get("examId");
            String language = params.get("language");

            if (TextUtils.isEmpty(examId)) {
                params.put("examId", selectedExam);
            } else {
                selectedExam = examId;
            }

            if (TextUtils.isEmpty(language)) {
                params.put("language", selectedLanguage);
            } else {
                selectedLanguage = language;
            }

            SyncConfig syncConfig = syncConfigs.get(tableType);

            // Unlike processSyncResponse, a missing oldest value defaults to 0 here, which means
            // the first request for a list goes out with no cursor.
            long updatedAt = MainApp.getInstance().getLong(newest ? getCompleteKey(tableType, getKeyNewestUpdatedAt(selectedLanguage, selectedExam), keyStoreTag) : getCompleteKey(tableType, getKeyOldestUpdatedAt(selectedLanguage, selectedExam), keyStoreTag), 0L);
            String forwardUrl = syncConfig.url;
            if (updatedAt > 0) {
                params.put("updatedAt", updatedAt + "");
                params.put("isForward", newest + "");
            }

            if (size > 0) {
                params.put("size", size + "");
            }

            if (showNotificationOnSync) {
                // The "sT" value marks a sync whose results may raise a notification.
                params.put("sT", "pu");
            }

            CPResponseListenerForSyncData listener = new CPResponseListenerForSyncData(tableType);
            CPGsonRequest req = new CPGsonRequest(context, forwardUrl, listener, syncConfig.responseClass, params);
            req.setTag(new CPTagData(newest, showNotificationOnSync, keyStoreTag));
            CPVolleyManager.addToQueue(req);
        }
    }


    /**
     * Uses the currently selected exam and language, so it matches the time saved after an empty
     * newest page only for requests that used that same selection and tag.
     */
    public static boolean isWaitTimeOverForNewest(int tableType, String hashTag) {
        return MainApp.getInstance().isWaitTimeOver(getCompleteKey(tableType, SyncDataHelper.getKeyLastSyncTimeNewest(), hashTag));
    }

    /**
     * Same check as above, but with the caller's wait duration.
     */
    public static boolean isWaitTimeOverForNewestPullToRefreshCall(int tableType, String hashTag, long pullToRefreshDurationMillis) {
        return MainApp.getInstance().isWaitTimeOver(getCompleteKey(tableType, SyncDataHelper.getKeyLastSyncTimeNewest(), hashTag), pullToRefreshDurationMillis);
    }


    /**
     * Builds the exam relation rows for the received items
     *
     * @param examId     : Exam of the sync request
     * @param syncConfig : SyncConfig Class specific to the table
     * @param itemsById  : Received items by id
     * @return Exam relation Content Values
     */

    public static List<ContentValues> getExamRelationContentValues(String examId, SyncConfig syncConfig, final HashMap<String, BaseSyncData> itemsById) {

        // Loads the stored rows for the received ids. For each item that lists exams: if no exams
        // are stored for it, one relation row is added for the request's exam, but only when the
        // item lists it; otherwise a row is added for each listed exam that is already stored or
        // equals the request's exam. For example, item exams {A,B,C}, stored {B} and request A
        // give rows A and B. Items with no exams give no rows.
        final HashMap<String, BaseSyncData> syncDataMap = ContentDatabase.getInstance().getSyncDataMap(syncConfig.tableName, itemsById.keySet());
        List<ContentValues> transactionContentValues = new ArrayList<>();

        BaseSyncData appendedData;

        for (final Map.Entry<String, BaseSyncData> entry : itemsById.entrySet()) {
            HashSet<String> dbExamList = null;
            BaseSyncData data = entry.getValue();
            if (CollectionUtils.isNotEmpty(syncDataMap)) {
                appendedData = syncDataMap.get(entry.getKey());
                if (null != appendedData) {
                    dbExamList = appendedData.getExams();
                }
            }

            HashSet<String> examsString;
            if (!CollectionUtils.isEmpty((examsString = data.getExams()))) {
                if (CollectionUtils.isEmpty(dbExamList)) {
                    //append current exam
                    if (examsString.contains(examId)) {
                        ContentValues cValues = new ContentValues();
                        cValues.put("c_id", data.getId());
                        cValues.put("c_examId", examId);
                        transactionContentValues.add(cValues);
                    }
                } else {
                    //Else, append all the exams which is selected and already present

                    for (String exam : examsString) {
                        //If this is already available then add it in content values or if this is new entry.
                        if (dbExamList.contains(exam) || exam.equals(examId)) {
                            ContentValues cValues = new ContentValues();
                            cValues.put("c_id", data.getId());
                            cValues.put("c_examId", exam);
                            transactionContentValues.add(cValues);
                        }
                    }
                }
            }
        }

        return transactionContentValues;
    }

    /**
     * Exam relation rows for items of a table given by name (see getExamRelationContentValues);
     * an unknown table gets none.
     */
    public static List<ContentValues> getUpdatedValues(String examId, String tableName, final HashMap<String, BaseSyncData> itemsById) {
        // Linear scan of the seven configs; the first with a matching table name is used.
        for (SyncConfig config : syncConfigs.values()) {
            if (config.tableName.equals(tableName)) {
                return getExamRelationContentValues(examId, config, itemsById);
            }
        }
        return new ArrayList<>();
    }

    public static void updateKeysOnLanguageChange() {

    }

    /**
     * These four build keys for an explicit language and exam; the no-argument versions below use
     * the current selection instead.
     */
    public static String getKeyNewestUpdatedAt(String language, String exam) {
        return buildKey(language, exam, KEY_NEWEST_UPDATED_AT);
    }

    public static String getKeyOldestUpdatedAt(String language, String exam) {
        return buildKey(language, exam, KEY_OLDEST_UPDATED_AT);
    }

    public static String getKeyLastSyncTimeNewest(String language, String exam) {
        return buildKey(language, exam, KEY_LAST_SYNC_TIME_NEWEST);
    }

    public static String getKeyIsOldestClose(String language, String exam) {
        return buildKey(language, exam, KEY_IS_OLDEST_CLOSE);
    }

    public static String getKeyNewestUpdatedAt() {
        return getKeyNewestUpdatedAt(ExamDataHelper.getInstance().getSelectedLanguageId(), ExamDataHelper.getInstance().getSelectedExamId());
    }

    public static String getKeyOldestUpdatedAt() {
        return getKeyOldestUpdatedAt(ExamDataHelper.getInstance().getSelectedLanguageId(), ExamDataHelper.getInstance().getSelectedExamId());
    }

    public static String getKeyLastSyncTimeNewest() {
        return getKeyLastSyncTimeNewest(ExamDataHelper.getInstance().getSelectedLanguageId(), ExamDataHelper.getInstance().getSelectedExamId());
    }

    public static String getKeyIsOldestClose() {
        return getKeyIsOldestClose(ExamDataHelper.getInstance().getSelectedLanguageId(), ExamDataHelper.getInstance().getSelectedExamId());
    }

    /**
     * Omits the language prefix for the default language, so those keys are just prefix plus exam;
     * e.g. language "hi", exam "7" and KEY_NEWEST_UPDATED_AT give "hi_KEY_NEWEST_UPDATED_AT7". A
     * null language is not the default and adds "null_".
     */
    private static String buildKey(String selectedLanguage, String selectedExam, String prefixKey) {
        StringBuffer buffer = new StringBuffer();

        if (!ExamDataHelper.getInstance().getDefaultLanguage().equals(selectedLanguage)) {
            buffer.append(selectedLanguage).append("_");
        }
        buffer.append(prefixKey).append(selectedExam);

        return buffer.toString();
    }

    /** The exam-and-language part of a list's keys: the language prefix (none for the default language), then the exam. */
    public static String getExamLanguageKey(String language, String exam) {
        // With an empty prefix this gives only "hi_7", or "7" for the default language.
        return buildKey(language, exam, "");
    }

    /** The key under which a list of the table (tag: its sub-list) is marked as synced to its oldest item. */
    public static String getSyncKey(int table, String examLanguageKey, String hashTag) {
        return getCompleteKey(table, KEY_IS_OLDEST_CLOSE + examLanguageKey, hashTag);
    }

    /**
     * Appends the table code and then the tag when it is non-empty; e.g. "KEY_NEWEST_UPDATED_AT7",
     * table 3 and tag "t" give "KEY_NEWEST_UPDATED_AT73t".
     */
    public static String getCompleteKey(int table, String prefixKey, String hashTag) {
        StringBuffer keyBuffer = new StringBuffer(prefixKey).append(table);

        if (!TextUtils.isEmpty(hashTag)) {
            keyBuffer.append(hashTag);
        }

        return keyBuffer.toString();
    }


    /**
     * The type parameter only checks that responseClass is a ResponseSyncList subtype when the
     * configs are built.
     */
    private static class SyncConfig<T extends ResponseSyncList> {
        private String publishEvent;
        private Class responseClass;
        private String tableName;
        private String noNewEvent;
        private final String url;

        public SyncConfig(String tableName, String publishEvent, String noNewEvent, Class<T> cls, String url) {
            this.publishEvent = publishEvent;
            this.noNewEvent = noNewEvent;
            this.tableName = tableName;
            this.responseClass = cls;
            this.url = url;
        }
    }

    /**
     * Set as the request tag by syncData and read back by processSyncResponse; a null or empty
     * keyStoreTag leaves the keys without a tag suffix.
     */
    public static class CPTagData {
        public boolean newest;
        public boolean showNotification;
        public String keyStoreTag;

        public CPTagData(boolean newest, boolean showNotification, String keyStoreTag) {
            this.newest = newest;
            this.showNotification = showNotification;
            this.keyStoreTag = keyStoreTag;
        }
    }

    /**
     * Concrete list types for Gson, one per content model.
     */
    public class ResponseTestSeriesList extends ResponseSyncList<QuizData> {
    }

    public class ResponseArticleList extends ResponseSyncList<ArticleData> {
    }

    public class ResponseCapsuleList extends ResponseSyncList<CapsuleData> {
    }

    public class ResponseMagazineList extends ResponseSyncList<MagazineData> {
    }

    public class ResponseJobAlertList extends ResponseSyncList<JobAlertData> {
    }

    public class ResponseCurrentAffairList extends ResponseSyncList<CurrentAffairData> {
    }

    public class ResponseAppAlertList extends ResponseSyncList<AppAlertData> {
    }

    public class ResponseYoutubeVideoList extends ResponseSyncList<com.cynerix.modules.youtubevideos.model.YoutubeVideoData> {
    }
}
