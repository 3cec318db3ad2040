package com.cynerix.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.modules.home.TestPassActivity;
import com.cynerix.quiz.ui.activity.QuizActivity;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The Flutter screens' test-series calls on their native channel reach the quiz engine (QuizFlutterBridge). */
@RunWith(RobolectricTestRunner.class)
public class QuizFlutterBridgeTest {

    @Test
    public void aFlutterScreenDownloadsReadsAndStartsATestSeriesTest() throws Exception {
        String api = Host.server().baseUrl() + "/api/";
        Host.launch();
        TestPassActivity screen = Robolectric.buildActivity(TestPassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TestPassActivity.class)).setup().get();
        // The Dart side's end of the screen's channel.
        MethodChannel dart = new MethodChannel(
                screen.provideFlutterEngine(screen).getDartExecutor().getBinaryMessenger(), "native_activity");

        Map<String, Object> test = new HashMap<>();
        test.put("mappingId", 7103);
        test.put("packageId", 0);
        test.put("title", "Engine Practice Set 3");
        test.put("quizUrl", api + "test-series/quiz-zip/7103");
        test.put("difficultyLevel", "EASY");
        test.put("rewardsReceived", 0);
        test.put("liveTest", false);
        test.put("zipUpdatedAt", 0);
        test.put("status", 1);

        // Download: answered with 3 (downloaded) once the zip is in.
        assertEquals(3, call(dart, "startTestSeriesDownload", test));

        // Status of the package's tests: not started (1), downloaded (3).
        Map<?, ?> statuses = (Map<?, ?>) call(dart, "getTestSeriesStatus",
                Map.of("packageId", 0, "mappingIds", Arrays.asList(7103, 7199)));
        assertEquals(Collections.singleton(7103L), statuses.keySet());
        assertEquals(Map.of("status", 1, "download_status", 3), statuses.get(7103L));

        // Start: the engine's test screen opens on the test; when it closes, the Flutter side hears its status.
        AtomicReference<Object> closed = new AtomicReference<>();
        dart.invokeMethod("startTestSeries", test, answerInto(closed));
        Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), started.getComponent().getClassName());
        Activity quizScreen = Host.launch(started);
        TextView title = null;
        for (int i = 0; i < 40 && (title == null || title.getText().length() == 0); i++) {
            Host.idle();
            title = quizScreen.findViewById(R.id.quizTitle);
        }
        assertEquals("Engine Practice Set 3", title.getText().toString());
        quizScreen.finish();
        assertEquals(1, waitFor(closed));

        // An e-book's test without an OMR sheet opens straight away as well.
        test.put("testType", 6);
        dart.invokeMethod("startTestSeries", test, answerInto(new AtomicReference<>()));
        assertEquals(QuizActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLiveTestStartsOnlyInItsWindowWithTheServersAnswerSheetAddress() throws Exception {
        String api = Host.server().baseUrl() + "/api/";
        java.net.http.HttpResponse<String> login = java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest
                .newBuilder(java.net.URI.create(Host.server().baseUrl() + "/user/login")).header("Content-Type", "application/json")
                .POST(java.net.http.HttpRequest.BodyPublishers.ofString("{\"email\":\"demo@example.com\",\"providerName\":\"email\",\"sec\":\"demo1234\"}"))
                .build(), java.net.http.HttpResponse.BodyHandlers.ofString());
        String token = com.google.gson.JsonParser.parseString(login.body()).getAsJsonObject().get("jwtToken").getAsString();
        Host.launch();
        com.cynerix.app.MainApp.getInstance().putPreference("cptoken", token);
        com.cynerix.app.MainApp.getInstance().putPreference("cptoken256", token);
        TestPassActivity screen = Robolectric.buildActivity(TestPassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TestPassActivity.class)).setup().get();
        MethodChannel dart = new MethodChannel(
                screen.provideFlutterEngine(screen).getDartExecutor().getBinaryMessenger(), "native_activity");
        // The window is read on the engine's clock (network time).
        long now = com.cynerix.quiz.core.time.NetworkTime.Companion.getCurrentTime();
        Map<String, Object> test = new HashMap<>();
        test.put("mappingId", 7101);
        test.put("packageId", 0);
        test.put("title", "Engine Practice Set 1");
        test.put("quizUrl", api + "test-series/quiz-zip/7101");
        test.put("difficultyLevel", "EASY");
        test.put("rewardsReceived", 0);
        test.put("liveTest", true);
        test.put("zipUpdatedAt", 0);
        test.put("fixedMockSubmitTime", now + 3_600_000L);
        test.put("fixedMockResultTime", now + 7_200_000L);

        // Its start window is over: nothing opens.
        test.put("fixedMockTestStartTime", now - 7_200_000L);
        test.put("attemptBeforeTime", now - 3_600_000L);
        dart.invokeMethod("startTestSeriesLive", test, answerInto(new AtomicReference<>()));
        Host.idle();
        assertEquals(null, Shadows.shadowOf(screen).getNextStartedActivity());

        // Inside it, the not-started test opens with the answer-sheet address the server gave.
        test.put("attemptBeforeTime", now + 3_600_000L);
        dart.invokeMethod("startTestSeriesLive", test, answerInto(new AtomicReference<>()));
        Host.idle();
        Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), started.getComponent().getClassName());
        com.cynerix.quiz.core.models.QuizSessionInitDetails session = started.getParcelableExtra("session_details");
        assertEquals(com.cynerix.quiz.core.models.QuizStatus.NOT_STARTED, session.getStatus());
        assertEquals(api + "fixed-mock/answer-sheet/7101",
                ((com.cynerix.quiz.core.models.quizpolicy.ServerType.FixedMock) session.getServerType()).getPostUrl().getUrl());
    }

    private static Object call(MethodChannel dart, String method, Object arguments) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        dart.invokeMethod(method, arguments, answerInto(answer));
        return waitFor(answer);
    }

    private static Object waitFor(AtomicReference<Object> answer) throws InterruptedException {
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            Host.idle();
            Thread.sleep(50);
        }
        assertNotNull(answer.get());
        return answer.get();
    }

    private static MethodChannel.Result answerInto(AtomicReference<Object> answer) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer.set(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer.set("error: " + errorMessage);
            }

            @Override
            public void notImplemented() {
                answer.set("not implemented");
            }
        };
    }
}
