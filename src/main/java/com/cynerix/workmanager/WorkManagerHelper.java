package com.cynerix.workmanager;

import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.fcm.model.PushData;
import com.cynerix.modules.logout.repo.db.LogoutDao;
import com.cynerix.modules.videos.VideoClassUtil;
import com.cynerix.utils.Utils;

import java.util.concurrent.TimeUnit;

/**
 * Queues the sync worker of a push type (CA, JA, MZ, CS, TS, AR, YLV) with WorkManager. Each type
 * is unique work under its own name, so a newer push of a type replaces the one still waiting.
 * Also schedules the signed-in user's periodic workers (schedulePeriodicWork).
 */
public class WorkManagerHelper {

    private static final String WORK_NAME_PREFIX = "push_sync_";

    /** Unique names of the signed-in user's periodic work. */
    public static final String LIVE_CLASS_WORK_NAME = "live_class_periodic";
    public static final String NOTIFICATION_WORK_NAME = "notification_poll";
    public static final String CONTENT_SYNC_WORK_NAME = "content_sync";
    /** Unique names of the one-time syncs: the signed-in start's, and the paid course home's. */
    public static final String QUIZ_SYNC_WORK_NAME = "quiz_sync";
    public static final String PAID_CONTENT_SYNC_WORK_NAME = "paid_content_sync";
    public static final String LOGOUT_CLEANUP_WORK_NAME = "content_download_logout_cleanup";
    public static final String DOWNLOAD_CLEANUP_WORK_NAME = "content_download_cleanup";

    /**
     * The worker for a push type, or null when the type has none.
     */
    public static Class<? extends ListenableWorker> getWorkerClass(String type) {
        if (type == null) {
            return null;
        }
        if (type.equalsIgnoreCase("CA")) {
            return CurrentAffairSyncTask.class;
        } else if (type.equalsIgnoreCase("JA")) {
            return JobAlertSyncTask.class;
        } else if (type.equalsIgnoreCase("MZ")) {
            return MagazineSyncTask.class;
        } else if (type.equalsIgnoreCase("CS")) {
            return CapsulesSyncTask.class;
        } else if (type.equalsIgnoreCase("TS")) {
            return TestSeriesSyncTask.class;
        } else if (type.equalsIgnoreCase("AR")) {
            return ArticlesSyncTask.class;
        } else if (type.equalsIgnoreCase("YLV")) {
            return YoutubeLiveVideoPullTask.class;
        }
        return null;
    }

    /**
     * Queues the push's worker after a random delay within the configured push interval, with the
     * given input data plus the push's exam and subject.
     */
    public static void enqueueWithExtras(PushData pushData, Data.Builder builder, String examId) {
        long delay = 0;
        long pushInterval = AppConfig.getInstance().getPushInterval();
        if (pushInterval > 0) {
            delay = Utils.getRandomNumberInRange(pushInterval, 0);
        }
        enqueue(pushData, builder, examId, delay);
    }

    /**
     * Queues the push's worker to run at once.
     */
    public static void enqueueNow(PushData pushData, boolean showPushNotification, String examId) {
        Data.Builder builder = new Data.Builder();
        builder.putBoolean("showPushNotification", showPushNotification);
        enqueue(pushData, builder, examId, 0);
    }

    private static void enqueue(PushData pushData, Data.Builder builder, String examId, long delayMillis) {
        if (pushData == null) {
            return;
        }
        Class<? extends ListenableWorker> workerClass = getWorkerClass(pushData.type);
        if (workerClass == null) {
            return;
        }
        builder.putString("examId", TextUtils.isEmpty(pushData.examId) ? examId : pushData.examId);
        builder.putString("subjectId", pushData.subjectId);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(workerClass)
                .setInputData(builder.build())
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .build();
        WorkManager.getInstance(MainApp.getInstance())
                .enqueueUniqueWork(WORK_NAME_PREFIX + pushData.type.toUpperCase(), ExistingWorkPolicy.REPLACE, request);
    }

    /**
     * Schedules the signed-in user's periodic work, each once under its unique name (a schedule
     * already there is kept): the live-class pass (LiveClassPeriodicTask) every LIVE_CLASS_NOTICE_MS,
     * the doubt forum's notification poll (NotificationService) and the bought content's sync for
     * search (ContentSyncTask) at WorkManager's shortest period; and once, unless one still waits,
     * the paid-course validity and offline bookmarks sync (QuizSyncTask); and, when users who signed
     * out before the last four still have downloads recorded (a sign-out's cleaning failed), their
     * removal (ContentDownloadMappingSyncTask).
     */
    public static void schedulePeriodicWork() {
        WorkManager workManager = WorkManager.getInstance(MainApp.getInstance());
        workManager.enqueueUniquePeriodicWork(LIVE_CLASS_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(LiveClassPeriodicTask.class, VideoClassUtil.LIVE_CLASS_NOTICE_MS, TimeUnit.MILLISECONDS).build());
        workManager.enqueueUniquePeriodicWork(NOTIFICATION_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(NotificationService.class, PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS).build());
        workManager.enqueueUniquePeriodicWork(CONTENT_SYNC_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(ContentSyncTask.class, PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS).build());
        workManager.enqueueUniqueWork(QUIZ_SYNC_WORK_NAME, ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(QuizSyncTask.class));
        String userId = MainApp.getInstance().getUserId();
        Utils.executeInBackground(() -> {
            LogoutDao logoutDao = MainApp.getInstance().getAppComponent().goldAddaDatabase().getLogoutDao();
            // A user signed in again is no longer one whose downloads are to go.
            if (userId != null) {
                logoutDao.delete(userId);
            }
            if (!logoutDao.getSyncIds().isEmpty()) {
                workManager.enqueueUniqueWork(DOWNLOAD_CLEANUP_WORK_NAME, ExistingWorkPolicy.KEEP,
                        OneTimeWorkRequest.from(ContentDownloadMappingSyncTask.class));
            }
        });
    }

    /**
     * Queues the removal, after a sign-out, of the downloads of the users who signed out before the
     * last four (ContentDownloadMappingLogoutSyncTask); a sign-out while one waits queues it again after it.
     */
    public static void enqueueLogoutCleanup() {
        WorkManager.getInstance(MainApp.getInstance()).enqueueUniqueWork(LOGOUT_CLEANUP_WORK_NAME,
                ExistingWorkPolicy.APPEND_OR_REPLACE, OneTimeWorkRequest.from(ContentDownloadMappingLogoutSyncTask.class));
    }

    /** Queues the paid course's validity check (PaidAuthorSyncTask), unless one still waits. */
    public static void enqueuePaidContentSync() {
        WorkManager.getInstance(MainApp.getInstance()).enqueueUniqueWork(PAID_CONTENT_SYNC_WORK_NAME,
                ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(PaidAuthorSyncTask.class));
    }
}
