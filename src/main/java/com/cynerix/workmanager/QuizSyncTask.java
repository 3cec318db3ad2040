/*
 * Worker that brings paid content and bookmarks up to date in one run, logging any exception and
 * reporting success on both the normal and the exception path. Afterwards it cancels its own
 * request by id and prunes finished work, blocking on each.
 */
package com.cynerix.workmanager;

import android.content.Context;

import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.modules.bookmark.sync.BookMarkSyncHelper;

import com.cynerix.modules.paidcontent.PaidContentManager;

public class QuizSyncTask extends Worker {
    public QuizSyncTask(Context appContext, WorkerParameters params) {
        super(appContext, params);


    }

    @Override
    public Result doWork() {
        try {
            // The two syncs run in order, so if this one throws, BookMarkSyncHelper.sync is
            // skipped and the exception is only logged.
            PaidContentManager.sync();
            BookMarkSyncHelper.sync();
            return Result.success();
        } catch (Exception e) {
            AnalyticsLogger.getInstance().logException(e);
        } finally {
            try {
                // Runs after both syncs or after the logged exception; a failure here is logged
                // and the Result stays success.
                WorkManager.getInstance(getApplicationContext()).cancelWorkById(getId()).getResult().get();
                WorkManager.getInstance(getApplicationContext()).pruneWork().getResult().get();
            } catch (Exception e) {
                AnalyticsLogger.getInstance().logException(e);
            }
        }
        return Result.success();
    }
}
