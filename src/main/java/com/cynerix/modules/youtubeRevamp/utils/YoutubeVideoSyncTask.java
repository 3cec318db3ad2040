package com.cynerix.modules.youtubeRevamp.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Sends the watch progress of one YouTube video, as the list player left it: its YouTube id
 * ("in_video_id"), its id ("id"), the position reached ("wt", ms) and the time watched since the
 * last load ("twt", ms), kept on the device and sent as one watch-progress row. A failed request
 * is retried.
 */
public class YoutubeVideoSyncTask extends Worker {

    public YoutubeVideoSyncTask(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public Result doWork() {
        Data data = getInputData();
        String videoId = data.getString("in_video_id");
        if (TextUtils.isEmpty(videoId)) {
            return Result.success();
        }
        JsonObject row = new JsonObject();
        row.addProperty("vid", videoId);
        row.addProperty("videoPath", videoId);
        row.addProperty("contentId", data.getInt("id", 0));
        row.addProperty("wt", data.getLong("wt", 0));
        row.addProperty("twt", data.getLong("twt", 0));
        row.addProperty("ts", System.currentTimeMillis());
        row.addProperty("videoContentType", "YOUTUBE");
        JsonArray rows = new JsonArray();
        rows.add(row);
        ContentDatabase.getInstance().saveVideoState(videoId, row);
        try {
            MainApp.getInstance().getAppComponent().getGoldApi().postVideoProgress(rows).blockingGet();
            return Result.success();
        } catch (Exception e) {
            AnalyticsLogger.getInstance().logException(e);
            return Result.retry();
        }
    }
}
