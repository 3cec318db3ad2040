package com.cynerix.modules.storefront.testanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.ContentType;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.storefront.ui.StorefrontQuizActivityForDPL;
import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;
import com.cynerix.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * The analysis of a submitted test of a bought test series: the user's submitted answers are fetched and kept, and
 * the overview shows the score, the rank among all who took the test and the toppers, as the server worked them out.
 */
@RunWith(RobolectricTestRunner.class)
public class TestAnalysisTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    /** Each case keeps the bought test anew, as on a fresh device. */
    @After
    public void removeTheTest() {
        ContentDownloadManager.getInstance().deleteDownloadedFile(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, "7311");
        ContentDatabase.getInstance().removeStorefrontQuiz("73111", "7311");
    }

    /** The signed-in user's answers of test 7311 (question id, chosen option) sent as the test screen sends them at its end. */
    private static void submit(String states) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/quiz-state/submit"))
                .header("Content-Type", "application/json").header("X-JWT-Token", MainApp.getInstance().getUserToken())
                .POST(HttpRequest.BodyPublishers.ofString("{\"mappingId\":\"7311\",\"timeTaken\":120000,\"quizState\":[" + states + "]}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode());
    }

    /** The user buys test series 7311; the test's link keeps the bought test on the device and starts it in the quiz engine. */
    static void keepBoughtTestByItsLink(String email) throws Exception {
        StubServer.grantPackage(email, "7311");
        Robolectric.buildActivity(StorefrontQuizActivityForDPL.class, new Intent(RuntimeEnvironment.getApplication(), StorefrontQuizActivityForDPL.class)
                .putExtra("INTENT_PACKAGE_ID", "7311").putExtra("INTENT_QUIZ_MAPPING_ID", "7311").putExtra("INTENT_QUIZ_CHILD_ID", "73111")
                .putExtra("source_screen", "deeplink")).setup();
        Intent started = null;
        for (int i = 0; i < 60 && started == null; i++) {
            Host.idle();
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
    }

    static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void submittedTestShowsScoreAndRankFromTheServer() throws Exception {
        // Another buyer took the test first and answered every question right (6 marks).
        StoreSession.homeAsNewUser(server, "analysis-topper@example.com");
        submit("{\"questionId\":73111,\"selectedOptionId\":0},{\"questionId\":73112,\"selectedOptionId\":2},{\"questionId\":73113,\"selectedOptionId\":1}");

        StoreSession.homeAsNewUser(server, "analysis@example.com");
        keepBoughtTestByItsLink("analysis@example.com");
        // One right (+2), one wrong (-0.5), one left: 1.5 marks.
        submit("{\"questionId\":73111,\"selectedOptionId\":0},{\"questionId\":73112,\"selectedOptionId\":1}");

        // The analysis, opened as the test's list and feedback sheet open a finished test.
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), DetailTestAnalysisActivity.class)
                .putExtra("INTENT_PACKAGE_NAME", "Engine Analysis Series").putExtra("INTENT_PACKAGE_ID", "7311")
                .putExtra("INTENT_QUIZ_MAPPING_ID", "7311").putExtra("INTENT_QUIZ_CHILD_ID", "73111")
                .putExtra("INTENT_QUIZ_TITLE", "Engine Analysis Mock"));
        for (int i = 0; i < 100 && !"2".equals(text(screen, R.id.rank_scored)); i++) {
            Host.idle();
        }
        assertEquals("2", text(screen, R.id.rank_scored));
        assertEquals("/2", text(screen, R.id.total_rank));
        assertEquals("1.5", text(screen, R.id.marks_scored));
        assertEquals("/6", text(screen, R.id.total_marks));
        assertEquals("Engine Analysis Mock", text(screen, R.id.result_card_title));
        assertEquals("Result Overview", text(screen, R.id.toolbar_title));
        // The submitted answers the server kept are now kept on the device too.
        assertNotNull(ContentDatabase.getInstance().getKeptTestState("7311"));
    }

    @Test
    public void backOnTheAnalysisOfAResultAwaitedTestDropsItsKeptAnswers() throws Exception {
        StoreSession.homeAsNewUser(server, "analysis-back@example.com");
        keepBoughtTestByItsLink("analysis-back@example.com");
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), DetailTestAnalysisActivity.class)
                .putExtra("INTENT_PACKAGE_ID", "7311").putExtra("INTENT_QUIZ_MAPPING_ID", "7311")
                .putExtra("INTENT_QUIZ_CHILD_ID", "73111").putExtra("type", "5"));
        java.lang.reflect.Field quizData = DetailTestAnalysisActivity.class.getDeclaredField("quizData");
        quizData.setAccessible(true);
        for (int i = 0; i < 40 && quizData.get(screen) == null; i++) {
            Host.idle();
        }
        ContentDatabase.getInstance().keepTestState("7311", "7311", "[{\"questionMapping\":\"73111\",\"selectedAns\":0,\"timeTaken\":60000}]", false);

        screen.onBackPressed();
        assertNull(ContentDatabase.getInstance().getKeptTestState("7311"));
    }
}
