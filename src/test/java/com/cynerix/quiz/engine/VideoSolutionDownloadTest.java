package com.cynerix.quiz.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.ViewModelProvider;

import com.cynerix.app.R;
import com.cynerix.quiz.ui.activity.VideoSolutionActivity;
import com.cynerix.quiz.ui.activity.viewmodel.VideoSolutionViewModel;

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
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Video solutions: a question's video opens in the player, and a download, as the engine asks its download service for one, is kept in the download index. */
// The player keeps the engine's download manager; the download index test runs first, before one is made.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class VideoSolutionDownloadTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    /** In a submitted test's solutions, a question with a video solution opens it in the player. */
    @Test
    public void theVideoSolutionOfAQuestionOpensInThePlayer() throws Exception {
        Activity quizScreen = QuizEngineTest.testOnScreen(7107, "Engine Video Set");
        QuizEngineTest.waitForOptions(quizScreen).getChildAt(2).performClick();
        // In the test itself there is no video button.
        assertFalse(quizScreen.findViewById(R.id.videoSolBtn).isShown());
        Host.idle();
        QuizEngineTest.submitAndOpenSolutions(quizScreen);
        View video = quizScreen.findViewById(R.id.videoSolBtn);
        for (int i = 0; i < 40 && !video.isShown(); i++) {
            Host.idle();
        }
        video.performClick();
        Host.idle();
        Intent opened = Shadows.shadowOf(quizScreen).getNextStartedActivity();
        assertEquals(VideoSolutionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Host.server().baseUrl() + "/api/test-series/video-solution/71071.mp4", opened.getStringExtra("video_url"));
        // The player screen starts on that address, with its source built for it.
        VideoSolutionActivity player = (VideoSolutionActivity) Host.launch(opened);
        VideoSolutionViewModel model = new ViewModelProvider(player).get(VideoSolutionViewModel.class);
        for (int i = 0; i < 40 && model.getMediaSource().getValue() == null; i++) {
            Host.idle();
        }
        assertNotNull(model.getMediaSource().getValue());
        assertEquals("Engine Video Set", ((TextView) player.findViewById(R.id.title)).getText().toString());
    }

    /** The result's video solutions list the questions that have one, and a question's row opens its video in the player. */
    @Test
    public void theResultsVideoSolutionListOpensAQuestionsVideo() throws Exception {
        Activity quizScreen = QuizEngineTest.testOnScreen(7110, "Engine Video List Set");
        QuizEngineTest.waitForOptions(quizScreen).getChildAt(0).performClick();
        Host.idle();
        quizScreen.findViewById(R.id.saveBtn).performClick();
        // The buttons take one press a second.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        QuizEngineTest.waitForOptions(quizScreen).getChildAt(1).performClick();
        Host.idle();
        QuizEngineTest.submitToResult(quizScreen, R.id.videoSolutionsBtn).performClick();
        RecyclerView list = null;
        for (int i = 0; i < 40 && (list == null || list.getChildCount() < 1); i++) {
            Host.idle();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            list = quizScreen.findViewById(R.id.recyclerView);
        }
        // Of the test's two questions only the second has a video solution.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Q2", ((TextView) list.getChildAt(0).findViewById(R.id.questionNumber)).getText().toString());
        list.getChildAt(0).performClick();
        Host.idle();
        Intent opened = Shadows.shadowOf(quizScreen).getNextStartedActivity();
        assertEquals(VideoSolutionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Host.server().baseUrl() + "/api/test-series/video-solution/71102.mp4", opened.getStringExtra("video_url"));
    }

    /** A video whose stream gives no bitrate is still sent to the download service. */
    @Test
    public void aVideoWithNoBitrateIsStillSentToTheDownloadService() throws Exception {
        com.sun.net.httpserver.HttpServer media = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        media.createContext("/", x -> {
            byte[] body = (x.getRequestURI().getPath().endsWith("-stream.m3u8")
                    ? "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:10.0,\nsolution.ts\n#EXT-X-ENDLIST\n"
                    : "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=0,CODECS=\"avc1.42e01e\",RESOLUTION=640x360\nsolution-stream.m3u8\n").getBytes();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        media.start();
        Application app = RuntimeEnvironment.getApplication();
        QuizEngineTest.startEngine(app, Host.server().baseUrl() + "/api/", null);
        new VideoSolutionViewModel(new androidx.lifecycle.SavedStateHandle()).getDownloadManagerRepo()
                .startDownload("http://127.0.0.1:" + media.getAddress().getPort() + "/solution.m3u8");
        Intent started = null;
        for (int i = 0; i < 40 && started == null; i++) {
            Host.idle();
            Thread.sleep(50);
            started = Shadows.shadowOf(app).getNextStartedService();
        }
        media.stop(0);
        assertNotNull(started);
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
