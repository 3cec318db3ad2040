package com.cynerix.modules.doubt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.timeline.ui.ReportFragment;
import com.cynerix.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** Comments beyond posting: in a doubt's answer sheet, an answer by another user (the seeded
 * demo user's, read by the second user) is liked and reported on the server. */
@RunWith(RobolectricTestRunner.class)
public class CommentActionsTest {
    private static final String OTHERS_ANSWER = "Start with seating arrangement, it comes every year.";

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void likeAndReportReachTheServer() throws Exception {
        View row = CommentRulesTest.answerRow("second@example.com", "second1234", 2, "500", OTHERS_ANSWER);
        Context page = row.getContext();
        while (!(page instanceof FragmentActivity)) {
            page = ((ContextWrapper) page).getBaseContext();
        }

        row.findViewById(R.id.like_icon).performClick();
        Host.idle();
        row.findViewById(R.id.overflow_icon).performClick();
        Host.idle();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_container).performClick();
        Host.idle();
        ReportFragment report = null;
        // With the compose box focused the sheet opens once the keyboard has gone (about 550 ms).
        for (int i = 0; i < 10 && report == null; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            Host.idle();
            for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
                if (f instanceof ReportFragment) {
                    report = (ReportFragment) f;
                }
            }
        }
        assertNotNull("the report sheet opens", report);
        report.getView().findViewById(R.id.spam_view).performClick();
        Host.idle();
        report.getView().findViewById(R.id.submitBtnContainer).performClick();

        JsonObject post = null;
        for (int i = 0; i < 40 && (post == null || post.getAsJsonArray("flagedByUsers").isEmpty() || post.getAsJsonArray("likedByUsers").isEmpty()); i++) {
            Host.idle();
            String body = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/postsbyid.json?topic_id=500&limit=50"))
                    .header("X-JWT-Token", MainApp.getInstance().getString("cptoken", "")).build(), HttpResponse.BodyHandlers.ofString()).body();
            for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("posts")) {
                if (e.getAsJsonObject().get("id").getAsString().equals("501")) {
                    post = e.getAsJsonObject();
                }
            }
        }
        assertNotNull(post);
        assertTrue("liked by the second user: " + post, post.getAsJsonArray("likedByUsers").contains(new JsonPrimitive(2)));
        assertTrue("reported by the second user: " + post, post.getAsJsonArray("flagedByUsers").contains(new JsonPrimitive(2)));
    }

}
