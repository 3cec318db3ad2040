/*
 * Runs PaidContentManager.sync once from a WorkManager worker and logs any exception it throws.
 * The finally block then cancels this request by its own id and prunes finished work, waiting on
 * each.
 */
package com.cynerix.workmanager;

import android.content.Context;

import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.MainApp;

import com.cynerix.modules.paidcontent.PaidContentManager;

public class PaidAuthorSyncTask extends Worker {
    public PaidAuthorSyncTask(Context appContext, WorkerParameters params) {
        super(appContext, params);


    }

    @Override
    public Result doWork() {
        // Reads no input data; success and a caught exception both end with the same Result.success()
        // value.
        try {
            PaidContentManager.sync();
            return Result.success();
        } catch (Exception e) {
            AnalyticsLogger.getInstance().logException(e);
        } finally {
            try {
                // If cancel's get() throws, prune is skipped; that error is logged separately from
                // any sync exception.
                WorkManager.getInstance(getApplicationContext()).cancelWorkById(getId()).getResult().get();
                WorkManager.getInstance(getApplicationContext()).pruneWork().getResult().get();
            } catch (Exception e) {
                AnalyticsLogger.getInstance().logException(e);
            }
        }
        return Result.success();
    }
}
