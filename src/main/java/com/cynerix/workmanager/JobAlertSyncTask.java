/*
 * Background worker that runs SyncDataHelper.sync once, honouring an optional showPushNotification
 * input that defaults to true. It returns success when the sync completes and failure after
 * logging an exception. In both cases it first cancels its own work id and prunes finished work.
 */
package com.cynerix.workmanager;

import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.MainApp;
import com.cynerix.modules.sync.SyncDataHelper;

public class JobAlertSyncTask extends Worker {
    public JobAlertSyncTask(Context appContext, WorkerParameters params) {
        super(appContext, params);


    }

    @Override
    public Result doWork() {
        try {
            Data data = getInputData();
            boolean showPushNotification = data.getBoolean("showPushNotification", true);
            SyncDataHelper.sync(MainApp.getInstance(), 2, true, showPushNotification, 1000);
            return Result.success();
        } catch (Exception e) {
            AnalyticsLogger.getInstance().logException(e);
        } finally {
            try {
                // The cancel and prune share one try, so a failure in cancel's get() skips prune;
                // either failure is logged without changing the Result.
                WorkManager.getInstance(getApplicationContext()).cancelWorkById(getId()).getResult().get();
                WorkManager.getInstance(getApplicationContext()).pruneWork().getResult().get();
            } catch (Exception e) {
                AnalyticsLogger.getInstance().logException(e);
            }
        }
        return Result.failure();
    }
}
