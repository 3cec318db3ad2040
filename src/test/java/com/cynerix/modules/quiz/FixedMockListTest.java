package com.cynerix.modules.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.quiz.list.FixedMockListActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.quiz.core.models.QuizSessionInitDetails;
import com.cynerix.quiz.core.models.QuizStatus;
import com.cynerix.quiz.core.models.quizpolicy.ServerType;
import com.cynerix.quiz.ui.activity.QuizActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** The fixed mocks list (FixedMockListActivity): the server's mocks, registration for one, and its start. */
@RunWith(RobolectricTestRunner.class)
public class FixedMockListTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void theListShowsTheServersFixedMocksRegistersForOneAndStartsAnother() throws Exception {
        Activity home = StoreSession.homeAsNewUser(server, "fixed-mock-" + System.nanoTime() + "@example.com");
        String token = MainApp.getInstance().getString("cptoken", null);
        ActivityController<FixedMockListActivity> controller = Robolectric.buildActivity(FixedMockListActivity.class,
                new Intent(home, FixedMockListActivity.class)).setup();
        FixedMockListActivity list = controller.get();

        assertNotNull(Host.waitForText(list, "Mega Mock Running"));
        TextView upcoming = Host.waitForText(list, "Mega Mock Upcoming");
        assertNotNull(upcoming);
        View upcomingRow = rowOf(upcoming);
        assertEquals(View.VISIBLE, upcomingRow.findViewById(R.id.tv_cta).getVisibility());

        // Register: the upcoming mock opens its web page, where the user registers; back on the list it shows registered.
        click(upcomingRow);
        Intent page = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("intent_webpage_url").contains("fpm/7151"));
        assertEquals("REGISTER", page.getStringExtra("testState"));
        post(server, "/api/fixed-mock/register", token, "{\"mappingId\":\"7151\"}");
        controller.pause().resume();
        for (int i = 0; i < 40 && ContentDatabase.getInstance().getChildPaidStatus("7151", "9150") != 1; i++) {
            Host.idle();
        }
        assertEquals(1, ContentDatabase.getInstance().getChildPaidStatus("7151", "9150"));
        View registeredRow = rowOf(Host.waitForText(list, "Mega Mock Upcoming"));
        for (int i = 0; i < 40 && registeredRow.findViewById(R.id.tv_cta).getVisibility() != View.GONE; i++) {
            Host.idle();
            registeredRow = rowOf(Host.waitForText(list, "Mega Mock Upcoming"));
        }
        assertEquals(View.GONE, registeredRow.findViewById(R.id.tv_cta).getVisibility());

        // Start: the running mock, not yet begun, opens its start page with the engine's live session.
        click(rowOf(Host.waitForText(list, "Mega Mock Running")));
        Intent start = null;
        for (int i = 0; i < 40 && start == null; i++) {
            Host.idle();
            start = Shadows.shadowOf(list).getNextStartedActivity();
        }
        assertNotNull(start);
        assertEquals(WebViewActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("NOT_STARTED", start.getStringExtra("testState"));
        QuizSessionInitDetails session = start.getParcelableExtra("quizSessionInitDetails");
        assertEquals(7150L, session.getMappingId());
        assertEquals(4102444800000L, session.getAutoSubmitPolicy() instanceof com.cynerix.quiz.core.models.quizpolicy.AutoSubmitPolicy.At
                ? ((com.cynerix.quiz.core.models.quizpolicy.AutoSubmitPolicy.At) session.getAutoSubmitPolicy()).getSubmitTimeInMills() : 0L);
        assertTrue(session.getServerType() instanceof ServerType.FixedMock);

        // Resume: once the user's answers are kept on the server, the mock reopens in the engine's test screen.
        post(server, "/api/quiz-state/sync", token, "{\"mappingId\":\"7150\",\"question_bank_info\":[{\"question_id\":\"71501\",\"selected_answer\":[1]}]}");
        click(rowOf(Host.waitForText(list, "Mega Mock Running")));
        Intent quiz = null;
        for (int i = 0; i < 40 && quiz == null; i++) {
            Host.idle();
            quiz = Shadows.shadowOf(list).getNextStartedActivity();
        }
        assertNotNull(quiz);
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        QuizSessionInitDetails resumed = quiz.getParcelableExtra("session_details");
        assertEquals(QuizStatus.IN_PROGRESS, resumed.getStatus());
        assertEquals(7150L, resumed.getMappingId());
        controller.pause().stop().destroy();
    }

    /** Once the list is destroyed, a running mock's countdown no longer ticks. */
    @Test
    public void theRowsCountdownsStopWhenTheListIsDestroyed() throws Exception {
        Activity home = StoreSession.homeAsNewUser(server, "fixed-mock-timer-" + System.nanoTime() + "@example.com");
        ActivityController<FixedMockListActivity> controller = Robolectric.buildActivity(FixedMockListActivity.class,
                new Intent(home, FixedMockListActivity.class)).setup();
        TextView timer = rowOf(Host.waitForText(controller.get(), "Mega Mock Running")).findViewById(R.id.tv_test_timer);
        controller.pause().stop().destroy();
        String shown = timer.getText().toString();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(shown, timer.getText().toString());
    }

    /** Taps a row as a user would, more than the rows' double-tap guard (2 s) after the last tap. */
    private static void click(View row) {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3));
        row.performClick();
    }

    /** The list row (card) that shows the text view. */
    private static View rowOf(TextView text) {
        View v = text;
        while (v.getId() != R.id.cv_main) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void post(StubServer server, String path, String token, String json) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Content-Type", "application/json").header("Authorization", "Bearer " + token)
                .POST(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(r.body(), 200, r.statusCode());
    }
}
