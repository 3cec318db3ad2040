package com.cynerix.workmanager;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.storefront.testanalysis.model.PostFeedbackRequestBody;

/**
 * Sends what the app keeps for the server through WorkManager: each queued test feedback
 * (ContentDatabase's feedback table) gets a TestFeedbackTask for its test. Each test is unique work,
 * so asking again while one waits queues nothing more.
 */
public class SyncManager {

    private static final SyncManager INSTANCE = new SyncManager();

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    /** Queues the upload of every feedback still waiting. */
    public void sync() {
        WorkManager workManager = WorkManager.getInstance(MainApp.getInstance());
        for (PostFeedbackRequestBody body : ContentDatabase.getInstance().getPendingFeedbackRequests()) {
            Data input = new Data.Builder()
                    .putString("packageId", body.getPackageId())
                    .putString("mappingId", body.getMappingId())
                    .build();
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(TestFeedbackTask.class)
                    .setInputData(input).build();
            workManager.enqueueUniqueWork("test_feedback_" + body.getPackageId() + "_" + body.getMappingId(),
                    ExistingWorkPolicy.KEEP, request);
        }
    }

    /** The same as sync(): what waits is queued for sending. */
    public void requestSync() {
        sync();
    }
}
