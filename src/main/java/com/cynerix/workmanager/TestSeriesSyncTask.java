/*
 * Worker that syncs content for one exam and subject named in its input data. It hands both ids to
 * SyncDataHelper.syncWithParams as a parameter map and as a joined key. Success requires
 * syncWithParams to return, and after either outcome the request cancels itself and prunes
 * finished work.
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

import java.util.HashMap;

public class TestSeriesSyncTask extends Worker {
    public TestSeriesSyncTask(Context appContext, WorkerParameters params) {
        super(appContext, params);


    }

    @Override
    public Result doWork() {
        try {
            Data data = getInputData();
            boolean showPushNotification = data.getBoolean("showPushNotification", true);
            // getString yields null for a missing key, and HashMap keeps null values, so absent
            // ids reach the map as null.
            String examId = data.getString("examId");
            HashMap<String, String> parms = new HashMap<>();
            String subjectId = data.getString("subjectId");
            parms.put("examId", examId);
            parms.put("subject", subjectId);
            // The key argument is plain string concatenation: examId "12" with subjectId "7" gives
            // "127", and a missing id contributes the text "null".
            SyncDataHelper.syncWithParams(MainApp.getInstance(), 5, true, parms, examId + subjectId, showPushNotification, 1000, 0, 0);

            return Result.success();
        } catch (Exception e) {
            AnalyticsLogger.getInstance().logException(e);
        } finally {
            try {
                WorkManager.getInstance(getApplicationContext()).cancelWorkById(getId()).getResult().get();
                WorkManager.getInstance(getApplicationContext()).pruneWork().getResult().get();
            } catch (Exception e) {
                AnalyticsLogger.getInstance().logException(e);
            }
        }
        return Result.failure();
    }
}
