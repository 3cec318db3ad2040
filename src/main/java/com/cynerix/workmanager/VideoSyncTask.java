/*
 * Uploads stored video watch progress for one package and, once the server accepts it, writes sync
 * type 1 onto the stored items. doWork reads a package id and two flags from the input data and
 * loads either a video chapter (live classes) or a package detail from AppDatabase. It hands the
 * loaded items to one of four builders that turn qualifying entries into a JsonArray.
 * sendVideoProgress posts that array through the injected GoldApi and, on success, reloads the
 * same record, sets every item's sync type to 1 and saves it back. Because the builders filter on
 * sync type 0 or 1, that stored value decides which items each later run sends.
 */
package com.cynerix.workmanager;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.MainApp;
import com.cynerix.db.AppDatabase;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.VideoSubject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import com.cynerix.analytics.Analytics;
import com.cynerix.modules.gold.shared.net.GoldApi;

public class VideoSyncTask extends Worker {
    /**
     * Set by the component injection in the constructor; sendVideoProgress is its only user, so it
     * must be non-null before doWork runs.
     */
    @Inject
    GoldApi syncApi;

    public VideoSyncTask(Context appContext, WorkerParameters params) {
        super(appContext, params);
        // Injection here fills syncApi before any doWork call; without it sendVideoProgress would
        // hit a null field on any non-empty array.
        MainApp.getInstance().getAppComponent().inject(this);

    }

    /**
     * Flattens subjects, chapters and videos into one request per item whose sync type is 0, whose
     * timestamp and watch time are both positive, and whose video id is non-empty. Null subjects,
     * subjects without chapters and chapters without videos are skipped, and an empty subjects
     * list yields an empty array.
     */
    private JsonArray buildVideoRequests(int packageId, List<VideoSubject> subjects) {
        JsonArray array = new JsonArray();

        for (int i = 0; i < subjects.size(); i++) {
            if (subjects.get(i) == null || subjects.get(i).getChapters() == null)
                continue;
            List<VideoChapter> chapters = subjects.get(i).getChapters();
            for (int y = 0; y < chapters.size(); y++) {
                if (chapters.get(y).getVideos() == null)
                    continue;
                List<VideoItem> items = chapters.get(y).getVideos();
                for (int j = 0; j < items.size(); j++) {
                    // The id prefers the video URL and falls back to the path only when the URL is
                    // null or empty: URL "" with path "a/b.mp4" gives "a/b.mp4", while a non-empty
                    // URL wins even if a path exists.
                    String vId = "";
                    if(TextUtils.isEmpty(items.get(j).getVideoUrl())) {
                        vId = items.get(j).getVideoPath();
                    }
                    else{
                        vId =items.get(j).getVideoUrl();
                    }
                    // All four tests must pass; for example an item with an id, sync type 0 and
                    // timestamp 5000 but watch time 0 is left out.
                    if (!TextUtils.isEmpty(vId) && items.get(j).getSyncType() == 0 &&
                            items.get(j).getTimestamp() > 0 &&
                            items.get(j).getWatchTime() > 0) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("pid", packageId);
                        jsonObject.addProperty("vid", vId);
                        // vid and videoPath carry the same chosen id here, unlike the live-class
                        // builders, which send the content id as videoPath.
                        jsonObject.addProperty("videoPath", vId);
                        jsonObject.addProperty("wt", items.get(j).getWatchTime());
                        jsonObject.addProperty("ts", items.get(j).getTimestamp());
                        jsonObject.addProperty("contentId", items.get(j).getContentId());
                        jsonObject.addProperty("totalVideoDuration", items.get(j).getTotalDuration());
                        // Type "VIDEO" and the absence of ct and st keys set these package
                        // requests apart from the live-class ones built below.
                        jsonObject.addProperty("videoContentType", "VIDEO");
                        jsonObject.addProperty("completed", items.get(j).isCompleted());
                        array.add(jsonObject);
                    }
                }
            }
        }

        return array;
    }


    /**
     * Same traversal, filters and fields as buildVideoRequests, except that it keeps items whose
     * sync type is 1, the value sendVideoProgress writes after a successful post.
     */
    private JsonArray buildDownloadedVideoRequests(int packageId, List<VideoSubject> subjects) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < subjects.size(); i++) {
            if (subjects.get(i) == null || subjects.get(i).getChapters() == null)
                continue;
            List<VideoChapter> chapters = subjects.get(i).getChapters();
            for (int y = 0; y < chapters.size(); y++) {
                if (chapters.get(y).getVideos() == null)
                    continue;
                List<VideoItem> items = chapters.get(y).getVideos();
                for (int j = 0; j < items.size(); j++) {
                    String vId = "";
                    if(TextUtils.isEmpty(items.get(j).getVideoUrl())) {
                        vId = items.get(j).getVideoPath();
                    }
                    else{
                        vId =items.get(j).getVideoUrl();
                    }
                    if (!TextUtils.isEmpty(vId) && items.get(j).getSyncType() == 1 &&
                            items.get(j).getTimestamp() > 0 &&
                            items.get(j).getWatchTime() > 0) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("pid", packageId);
                        jsonObject.addProperty("vid", vId);
                        jsonObject.addProperty("videoPath", vId);
                        jsonObject.addProperty("wt", items.get(j).getWatchTime());
                        jsonObject.addProperty("ts", items.get(j).getTimestamp());
                        jsonObject.addProperty("contentId", items.get(j).getContentId());
                        jsonObject.addProperty("totalVideoDuration", items.get(j).getTotalDuration());
                        jsonObject.addProperty("videoContentType", "VIDEO");
                        jsonObject.addProperty("completed", items.get(j).isCompleted());
                        array.add(jsonObject);
                    }
                }
            }
        }
        return array;
    }

    /**
     * Builds one request per live-class item with sync type 1, positive timestamp and watch time,
     * and a non-empty content id; the video id is optional and only adds a vid key when present.
     */
    private JsonArray buildDownloadedLiveClassRequests(int packageId, List<VideoItem> items) {
        JsonArray array = new JsonArray();
        for (int j = 0; j < items.size(); j++) {
            String vId = "";
            if(TextUtils.isEmpty(items.get(j).getVideoUrl())) {
                vId = items.get(j).getVideoPath();
            }
            else{
                vId =items.get(j).getVideoUrl();
            }
            // Here the content id, not the video id, decides inclusion; it is sent as both
            // videoPath and contentId.
            String pId = items.get(j).getContentId();
            if (!TextUtils.isEmpty(pId) && items.get(j).getSyncType() == 1 &&
                    items.get(j).getTimestamp() > 0 &&
                    items.get(j).getWatchTime() > 0) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("pid", packageId);
                // The vid key is written only when URL or path gave a value, so an item with
                // neither still produces a request without it.
                if (!TextUtils.isEmpty(vId))
                    jsonObject.addProperty("vid", vId);
                jsonObject.addProperty("wt", items.get(j).getWatchTime());
                jsonObject.addProperty("ts", items.get(j).getTimestamp());
                jsonObject.addProperty("videoPath", pId);
                // Live-class requests add ct "VD", the item's state under st, and type "OLC",
                // fields the package builders do not send.
                jsonObject.addProperty("ct", "VD");
                jsonObject.addProperty("st", items.get(j).getState());
                jsonObject.addProperty("contentId", pId);
                jsonObject.addProperty("totalVideoDuration", items.get(j).getTotalDuration());
                jsonObject.addProperty("videoContentType", "OLC");
                jsonObject.addProperty("completed", items.get(j).isCompleted());
                array.add(jsonObject);
            }

        }
        return array;

    }

    /**
     * Counterpart of buildDownloadedLiveClassRequests with identical fields, selecting items whose
     * sync type is 0 instead of 1.
     */
    private JsonArray buildLiveClassRequests(int packageId, List<VideoItem> items) {
        JsonArray array = new JsonArray();
        for (int j = 0; j < items.size(); j++) {
            String vId = "";
            if(TextUtils.isEmpty(items.get(j).getVideoUrl())) {
                vId = items.get(j).getVideoPath();
            }
            else{
                vId =items.get(j).getVideoUrl();
            }
            String pId = items.get(j).getContentId();
            if (!TextUtils.isEmpty(pId) && items.get(j).getSyncType() == 0 &&
                    items.get(j).getTimestamp() > 0 &&
                    items.get(j).getWatchTime() > 0) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("pid", packageId);
                if (!TextUtils.isEmpty(vId))
                    jsonObject.addProperty("vid", vId);
                jsonObject.addProperty("wt", items.get(j).getWatchTime());
                jsonObject.addProperty("ts", items.get(j).getTimestamp());
                jsonObject.addProperty("videoPath", pId);
                jsonObject.addProperty("ct", "VD");
                jsonObject.addProperty("st", items.get(j).getState());
                jsonObject.addProperty("contentId", pId);
                jsonObject.addProperty("totalVideoDuration", items.get(j).getTotalDuration());
                jsonObject.addProperty("videoContentType", "OLC");
                jsonObject.addProperty("completed", items.get(j).isCompleted());
                array.add(jsonObject);
            }

        }
        return array;

    }

    /**
     * Posts one batch and, only after a successful response, stamps sync type 1 onto the stored
     * record of the kind chosen by isLiveClass. An empty array returns before any request, so
     * nothing is written.
     */
    private void sendVideoProgress(int packageId, JsonArray array, boolean isLiveClass) {
        if (array.isEmpty())
            return;
        // Subscribed on the worker's thread with no scheduler: syncApi's calls are synchronous, so
        // the request and the stored sync types are done before doWork returns.
        syncApi.postVideoProgress(array)
                .subscribe(new io.reactivex.observers.DisposableSingleObserver<ResponseMetadata>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(ResponseMetadata metadata) {
                        // A null metadata is treated like success; only a non-null response whose
                        // isSuccess is false skips the database update.
                        if (metadata != null && !metadata.isSuccess())
                            return;
                        long p = System.currentTimeMillis();
                        if (isLiveClass) {
                            // The record is read again from the database rather than reusing the
                            // copy the builders saw, and is saved only if it still has videos.
                            VideoChapter chapter = AppDatabase.getInstance().getVideoChapter(packageId);
                            if (chapter != null && chapter.getVideos() != null && chapter.getVideos().size() != 0)
                                saveVideoChapter(packageId, chapter);
                        } else {
                            PackageDetail packageDetail = AppDatabase.getInstance().getPackageDetail(packageId);
                            if (packageDetail != null && packageDetail.getData() != null && packageDetail.getData().getSubjects() != null)
                                savePackageDetail(packageId, packageDetail);
                        }
                        Analytics.logTiming("VideoSyncTaskDBTime > getPackageDetail2", System.currentTimeMillis() - p);
                    }

                    // On an error nothing is written, so the stored sync types stay as they were
                    // and the same items qualify again on the next run.
                    @Override
                    public void onError(Throwable e) {

                    }

                    // Walks the same subject and chapter structure as the package builders,
                    // skipping the same null levels, sets sync type 1 on each video item and saves
                    // the whole detail back.
                    private void savePackageDetail(int packageId, PackageDetail packageDetail) {
                        List<VideoSubject> subjects = packageDetail.getData().getSubjects();
                        for (int i = 0; i < subjects.size(); i++) {
                            if (subjects.get(i) == null || subjects.get(i).getChapters() == null)
                                continue;
                            List<VideoChapter> chapters = subjects.get(i).getChapters();
                            for (int y = 0; y < chapters.size(); y++) {
                                if (chapters.get(y).getVideos() == null)
                                    continue;
                                List<VideoItem> items = chapters.get(y).getVideos();
                                for (int j = 0; j < items.size(); j++) {
                                    items.get(j).setSyncType(1);
                                }
                            }
                        }
                        // Only the database write is timed; the logged value is elapsed
                        // milliseconds.
                        long p = System.currentTimeMillis();
                        AppDatabase.getInstance().savePackageDetail(packageId, packageDetail, false);
                        Analytics.logTiming("VideoSyncTaskDBTime > insertPackageDetail", System.currentTimeMillis() - p);
                    }

                    // Sets sync type 1 on every item of the chapter, including items that were not
                    // in the request.
                    private void saveVideoChapter(int packageId, VideoChapter chapter) {
                        List<VideoItem> items = chapter.getVideos();
                        for (int j = 0; j < items.size(); j++) {
                            items.get(j).setSyncType(1);
                        }
                        long p = System.currentTimeMillis();
                        AppDatabase.getInstance().saveVideoChapter(packageId, chapter, false);
                        Analytics.logTiming("VideoSyncTaskDBTime > insertPackageDetail1", System.currentTimeMillis() - p);
                    }
                });
    }

    @Override
    public Result doWork() {
        try {
            Data data = getInputData();
            // A missing PACKAGE_ID reads as 0, which ends the run at once with success and no
            // request; the finally cleanup still runs.
            int packageId = data.getInt("PACKAGE_ID", 0);
            boolean isOLC = data.getBoolean("LIVE-CLASSES", false);
            if (packageId == 0)
                return Result.success();
            long p = System.currentTimeMillis();
            JsonArray array;
            // The two flags choose one of four builders: e.g. LIVE-CLASSES true with
            // is_downloaded_video false sends the chapter's items through buildLiveClassRequests,
            // and both false use buildVideoRequests on the package's subjects.
            if (isOLC) {
                VideoChapter chapter = AppDatabase.getInstance().getVideoChapter(packageId);
                // Nothing stored for the package, or no videos, counts as success with nothing to
                // send.
                if (chapter == null || chapter.getVideos() == null || chapter.getVideos().size() == 0)
                    return Result.success();
                if (data.getBoolean("is_downloaded_video", false))
                    array = buildDownloadedLiveClassRequests(packageId, chapter.getVideos());
                else
                    array = buildLiveClassRequests(packageId, chapter.getVideos());
            } else {
                PackageDetail packageDetail = AppDatabase.getInstance().getPackageDetail(packageId);
                if (packageDetail == null || packageDetail.getData() == null || packageDetail.getData().getSubjects() == null)
                    return Result.success();
                if (data.getBoolean("is_downloaded_video", false))
                    array = buildDownloadedVideoRequests(packageId, packageDetail.getData().getSubjects());
                else
                    array = buildVideoRequests(packageId, packageDetail.getData().getSubjects());

            }
            // Measures only the database read and request building, before any network call.
            Analytics.logTiming("VideoSyncTaskDBTime > getPackageDetail", System.currentTimeMillis() - p);
            sendVideoProgress(packageId, array, isOLC);
            return Result.success();
        } catch (Exception e) {
            AnalyticsLogger.getInstance().logException(e);
        } finally {
            // Runs after every path; the first attempt uses WorkManager.getInstance(), and any exception
            // from it triggers a second attempt through getInstance(getApplicationContext()).
            try {
                WorkManager.getInstance().cancelWorkById(getId()).getResult().get();
                WorkManager.getInstance().pruneWork().getResult().get();
            } catch (Exception e) {
                try {
                    WorkManager.getInstance(getApplicationContext()).cancelWorkById(getId()).getResult().get();
                    WorkManager.getInstance(getApplicationContext()).pruneWork().getResult().get();
                } catch (ExecutionException executionException) {
                    executionException.printStackTrace();
                    AnalyticsLogger.getInstance().logException(executionException);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                    AnalyticsLogger.getInstance().logException(interruptedException);
                }

                AnalyticsLogger.getInstance().logException(e);
            }
        }
        // Reached only when the try block threw; like the other exits it returns success rather
        // than failure or retry.
        return Result.success();
    }
}
