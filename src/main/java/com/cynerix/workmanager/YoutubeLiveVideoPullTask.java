/*
 * Worker that reads INTENT_FETCH_TYPE from its input data (default 1) and then, in the finally
 * block, cancels its own request by id and prunes finished work, blocking until each is done.
 */
package com.cynerix.workmanager;

import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cynerix.analytics.AnalyticsLogger;

public class YoutubeLiveVideoPullTask extends Worker {
    public YoutubeLiveVideoPullTask(Context appContext, WorkerParameters params) {
        super(appContext, params);

    }

    @Override
    public Result doWork() {
        // Every path, including a caught exception, returns the same Result.success() value.
        try {
            Data data = getInputData();
            if (data != null) {
                data.getInt("INTENT_FETCH_TYPE", 1);
            }
            return Result.success();
        } catch (Exception e) {
            AnalyticsLogger.getInstance().logException(e);
        } finally {
            try {
                // Cancel and prune share one try, so a failure in cancel's get() skips prune; the
                // exception is logged and the Result is unchanged.
                WorkManager.getInstance(getApplicationContext()).cancelWorkById(getId()).getResult().get();
                WorkManager.getInstance(getApplicationContext()).pruneWork().getResult().get();
            } catch (Exception e) {
                AnalyticsLogger.getInstance().logException(e);
            }
        }
        return Result.success();
    }

}
