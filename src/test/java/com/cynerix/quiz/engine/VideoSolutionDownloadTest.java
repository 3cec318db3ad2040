package com.cynerix.quiz.engine;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.cynerix.Host;
import com.cynerix.quiz.service.VideoSolutionDownloadService;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A video solution's download, as the engine asks its download service for one, is kept in the download index. */
@RunWith(RobolectricTestRunner.class)
public class VideoSolutionDownloadTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    @Test
    public void aVideoSolutionDownloadIsTakenByTheDownloadService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadRequest request = new DownloadRequest.Builder("solution-501",
                Uri.parse(Host.server().baseUrl() + "/api/test-series/video-solution/501.mp4")).build();
        DownloadService.sendAddDownload(app, VideoSolutionDownloadService.class, request, false);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        Robolectric.buildService(VideoSolutionDownloadService.class, started).create().startCommand(0, 1);
        Download kept = null;
        for (int i = 0; i < 40 && kept == null; i++) {
            Host.idle();
            Thread.sleep(50);
            kept = new DefaultDownloadIndex(new StandaloneDatabaseProvider(app)).getDownload("solution-501");
        }
        assertNotNull(kept);
    }
}
