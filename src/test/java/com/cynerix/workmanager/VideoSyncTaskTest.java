package com.cynerix.workmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.db.AppDatabase;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.stubserver.StubServer;
import com.cynerix.stubserver.VideoRoutes;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Progress sync: the watch progress kept for a course or a live class is posted, and then marked as sent. */
@RunWith(RobolectricTestRunner.class)
public class VideoSyncTaskTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("cynerix.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("cynerix.server");
    }

    @Test
    public void watchProgressIsPostedAndMarkedSent() {
        AppDatabase.getInstance().savePackageDetail(77, new Gson().fromJson("{\"data\":{\"subjects\":[{\"chapters\":[{\"videos\":["
                + "{\"contentId\":\"c1\",\"videoUrl\":\"v1.m3u8\",\"wt\":42000,\"ts\":1700000000000,\"totalDuration\":600000,\"syncType\":0},"
                + "{\"contentId\":\"c2\",\"videoUrl\":\"v2.m3u8\",\"wt\":0,\"ts\":0,\"syncType\":0}]}]}]}}", PackageDetail.class), true);

        enqueueSync(77, false);

        PackageDetail stored = null;
        for (int i = 0; i < 200; i++) {
            Host.idle();
            stored = AppDatabase.getInstance().getPackageDetail(77);
            if (stored.getData().getSubjects().get(0).getChapters().get(0).getVideos().get(0).getSyncType() == 1) {
                break;
            }
        }
        JsonObject row = VideoRoutes.watchProgressFor("v1.m3u8");
        assertNotNull(row);
        assertEquals(42000, row.get("wt").getAsLong());
        assertEquals(null, VideoRoutes.watchProgressFor("v2.m3u8"));
        assertEquals(1, stored.getData().getSubjects().get(0).getChapters().get(0).getVideos().get(0).getSyncType());
    }

    /** A live class's progress not yet sent (sync type 0) is posted, and then marked as sent. */
    @Test
    public void liveClassProgressIsPostedAndMarkedSent() {
        AppDatabase.getInstance().saveVideoChapter(78, new Gson().fromJson("{\"videos\":[{\"contentId\":\"lc1\","
                + "\"videoUrl\":\"lc1.m3u8\",\"wt\":30000,\"ts\":1700000000000,\"syncType\":0}]}", VideoChapter.class), true);
        enqueueSync(78, true);

        VideoChapter stored = null;
        for (int i = 0; i < 40; i++) {
            Host.idle();
            stored = AppDatabase.getInstance().getVideoChapter(78);
            if (stored.getVideos().get(0).getSyncType() == 1) {
                break;
            }
        }
        assertNotNull(VideoRoutes.watchProgressFor("lc1.m3u8"));
        assertEquals(1, stored.getVideos().get(0).getSyncType());
    }

    /** The worker run as WorkManager runs it, on its own: when doWork returns, the progress is posted and marked sent. */
    @Test
    public void progressIsMarkedSentWhenTheWorkEnds() {
        AppDatabase.getInstance().saveVideoChapter(79, new Gson().fromJson("{\"videos\":[{\"contentId\":\"lc3\","
                + "\"videoUrl\":\"lc3.m3u8\",\"wt\":20000,\"ts\":1700000000000,\"syncType\":0}]}", VideoChapter.class), true);
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(MainApp.getInstance(), new androidx.work.Configuration.Builder().setDefaultProcessName(android.app.Application.getProcessName()).build());
        }
        Data input = new Data.Builder().putInt("PACKAGE_ID", 79).putBoolean("LIVE-CLASSES", true).build();
        new VideoSyncTask(MainApp.getInstance(), new androidx.work.WorkerParameters(java.util.UUID.randomUUID(), input,
                java.util.Collections.emptyList(), new androidx.work.WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run,
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE, null, null, null, null)).doWork();

        assertNotNull(VideoRoutes.watchProgressFor("lc3.m3u8"));
        assertEquals(1, AppDatabase.getInstance().getVideoChapter(79).getVideos().get(0).getSyncType());
    }

    private static void enqueueSync(int packageId, boolean liveClass) {
        // WorkManager as its startup initializer would set it up, named for this process so that work runs in it.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(MainApp.getInstance(), new androidx.work.Configuration.Builder().setDefaultProcessName(android.app.Application.getProcessName()).build());
        }
        // The request VideoActivity builds (scheduleLiveClassSync), less its CONNECTED constraint: from API 28 on
        // WorkManager leaves network-constrained work to JobScheduler, whose jobs Robolectric does not run.
        Data input = new Data.Builder().putInt("PACKAGE_ID", packageId).putBoolean("LIVE-CLASSES", liveClass).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(VideoSyncTask.class)
                .setInputData(input).addTag("LIVE-CLASSES").build();
        WorkManager.getInstance(MainApp.getInstance()).beginUniqueWork("LIVE-CLASSES", ExistingWorkPolicy.APPEND, request).enqueue();
    }
}
