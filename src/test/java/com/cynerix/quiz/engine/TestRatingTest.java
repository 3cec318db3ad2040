package com.cynerix.quiz.engine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.quiz.workers.FeedbackSyncWorker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The stars given on a test's result open its rating, whose feedback reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class TestRatingTest {

    @Test
    public void theResultsStarsOpenTheRatingWhichIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WorkManager as its startup initializer would set it up, named for this process so that work runs in it.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new androidx.work.Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build());
        }
        Activity quizScreen = QuizEngineTest.testOnScreen(7112, "Engine Rating Set");
        RatingBar stars = (RatingBar) QuizEngineTest.submitToResult(quizScreen, R.id.ratingBar);
        stars.setRating(4f);
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4f, true);

        View sheet = null;
        for (int i = 0; i < 40 && (sheet == null || sheet.findViewById(R.id.titleView) == null
                || !"Great!".equals(((TextView) sheet.findViewById(R.id.titleView)).getText().toString())); i++) {
            wait(quizScreen);
            sheet = QuizEngineTest.dialogView(((FragmentActivity) quizScreen).getSupportFragmentManager());
        }
        assertEquals("Great!", ((TextView) sheet.findViewById(R.id.titleView)).getText().toString());
        // Below five stars the rating asks what was not liked.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.userSuggestionTextLayout).getVisibility());
        ((TextView) sheet.findViewById(R.id.feedbackTxt)).setText("More word problems");
        sheet.findViewById(R.id.submitBtn).performClick();
        // The result screen hears that feedback was given.
        for (int i = 0; i < 40 && !"Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()); i++) {
            wait(quizScreen);
        }
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());

        // The kept feedback is sent by its sync (run here without its network constraint).
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(FeedbackSyncWorker.class).build());
        String token = QuizEngineTest.signIn(Host.server().baseUrl());
        JsonObject given = null;
        for (int i = 0; i < 60 && given == null; i++) {
            wait(quizScreen);
            given = feedback(Host.server().baseUrl() + "/api/", token);
        }
        assertEquals(4, given.get("rating").getAsInt());
        assertEquals("More word problems", given.get("comment").getAsString());
    }

    /** The user's kept feedback on the test, or null. */
    private static JsonObject feedback(String api, String token) throws Exception {
        HttpResponse<String> reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(api + "quiz-state/feedback?mappingId=7112"))
                .header("X-JWT-Token", token).build(), HttpResponse.BodyHandlers.ofString());
        if (reply.statusCode() != 200) {
            return null;
        }
        JsonObject out = JsonParser.parseString(reply.body()).getAsJsonObject();
        JsonObject data = out.has("data") && out.get("data").isJsonObject() ? out.getAsJsonObject("data") : out;
        return data.has("feedback") && data.get("feedback").isJsonObject() ? data.getAsJsonObject("feedback") : null;
    }

    private static void wait(Activity screen) {
        Host.idle();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
