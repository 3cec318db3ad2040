package com.cynerix.modules.doubt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.fcm.ExamTopicsMapper;
import com.cynerix.modules.timeline.ui.CommentFragment;
import com.cynerix.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

/** The answer sheet's rules: the doubt's author marks the best answer; an author deletes their own answer. */
@RunWith(RobolectricTestRunner.class)
public class CommentRulesTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void doubtsAuthorMarksTheBestAnswer() throws Exception {
        View row = answerRow("demo@example.com", "demo1234", 1, "520", "Yes, each section has its own cut-off.");
        row.findViewById(R.id.best_answer_icon).performClick();
        String best = null;
        for (int i = 0; i < 40 && best == null; i++) {
            Host.idle();
            JsonObject topic = thread("520").getAsJsonObject("topic");
            best = topic.has("best_answer_id") ? topic.get("best_answer_id").getAsString() : null;
        }
        assertEquals("521", best);
    }

    @Test
    public void authorDeletesTheirAnswer() throws Exception {
        View row = answerRow("second@example.com", "second1234", 2, "520", "Only in the mains, I think.");
        row.findViewById(R.id.overflow_icon).performClick();
        Host.idle();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_container).performClick();
        String posts = thread("520").toString();
        for (int i = 0; i < 40 && posts.contains("\"522\""); i++) {
            Host.idle();
            posts = thread("520").toString();
        }
        assertFalse(posts, posts.contains("\"522\""));
    }

    /** Signed in as the user, the answer sheet of the doubt, and the row of the answer with the text. */
    static View answerRow(String email, String password, long userId, String doubt, String answer) throws Exception {
        HttpResponse<String> login = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Host.server().baseUrl() + "/user/login"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"" + email + "\",\"providerName\":\"email\",\"sec\":\"" + password + "\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        MainApp.getInstance().saveString("cptoken", JsonParser.parseString(login.body()).getAsJsonObject().get("jwtToken").getAsString());
        MainApp.getInstance().saveLong("cpuserid", userId);
        Activity page = Host.launch(ExamTopicsMapper.buildIntent(doubt, null, null, null, null));
        TextView text = page.findViewById(R.id.doubtText);
        for (int i = 0; i < 40 && text.getText().length() == 0; i++) {
            Host.idle();
        }
        page.findViewById(R.id.addAnswer).performClick();
        Host.idle();
        View sheet = null;
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentFragment) {
                sheet = f.getView();
            }
        }
        assertNotNull(sheet);
        TextView found = null;
        for (int i = 0; i < 40 && found == null; i++) {
            Host.idle();
            found = Host.findText(DoubtFeedTest.layOut(sheet.findViewById(R.id.recycler_view)), answer);
        }
        assertNotNull("the answer is listed", found);
        View row = found;
        while (row.findViewById(R.id.overflow_icon) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static JsonObject thread(String doubt) throws Exception {
        return JsonParser.parseString(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/postsbyid.json?topic_id=" + doubt + "&limit=50"))
                .header("X-JWT-Token", MainApp.getInstance().getString("cptoken", "")).build(), HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }
}
