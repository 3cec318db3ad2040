package com.cynerix.modules.doubt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.fcm.ExamTopicsMapper;
import com.cynerix.modules.doubt.ui.FullVideoPlayerFragment;
import com.cynerix.modules.doubt.util.AudioPlayerManager;
import com.cynerix.stubserver.StubServer;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

/** Doubt detail and comments, from a doubt's push: its page and its answer sheet against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DoubtDetailsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void doubtPageShowsTheDoubt() throws Exception {
        Activity page = openDoubtPage();
        assertEquals("Which topic should I revise first for reasoning?", ((TextView) page.findViewById(R.id.doubtText)).getText().toString());
        assertTrue("only its own bar shows", ((androidx.appcompat.app.AppCompatActivity) page).getSupportActionBar() == null);
    }

    /** Comments: an answer typed in the doubt's answer sheet is posted to the doubt on the server. */
    @Test
    public void answerIsPostedOnTheDoubt() throws Exception {
        Activity page = openDoubtPage();
        DoubtFeedTest.shownWithRoom(page.findViewById(R.id.addAnswer)).performClick();
        Host.idle();
        android.widget.EditText compose = DoubtFeedTest.shownWithRoom(page.findViewById(R.id.compose_view));
        compose.setText("Practise one puzzle a day.");
        DoubtFeedTest.shownWithRoom(page.findViewById(R.id.send)).performClick();
        String thread = "";
        for (int i = 0; i < 40 && !thread.contains("Practise one puzzle a day."); i++) {
            Host.idle();
            thread = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/postsbyid.json?topic_id=500&limit=50"))
                    .header("X-JWT-Token", MainApp.getInstance().getString("cptoken", "")).build(), HttpResponse.BodyHandlers.ofString()).body();
        }
        assertTrue(thread, thread.contains("Practise one puzzle a day."));
        // The new answer's row tells its time from now.
        Host.idle();
        assertTrue(times(page.getWindow().getDecorView()), times(page.getWindow().getDecorView()).contains("0 minutes ago"));
    }

    private static String times(android.view.View v) {
        String times = v.getId() == R.id.time_status && v.isShown() ? ((TextView) v).getText() + ";" : "";
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            times += times(((android.view.ViewGroup) v).getChildAt(i));
        }
        return times;
    }

    /** Bookmarks: the doubt bookmarked on its page is among the user's bookmarked doubts on the server. */
    @Test
    public void bookmarkReachesTheServer() throws Exception {
        Activity page = openDoubtPage();
        DoubtFeedTest.shownWithRoom(page.findViewById(R.id.bookmarkButton)).performClick();
        String bookmarked = "";
        for (int i = 0; i < 40 && !bookmarked.contains("\"500\""); i++) {
            Host.idle();
            bookmarked = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/user_actions.json?filter=3"))
                    .header("X-JWT-Token", MainApp.getInstance().getString("cptoken", "")).build(), HttpResponse.BodyHandlers.ofString()).body();
        }
        assertTrue(bookmarked, bookmarked.contains("\"500\""));
    }

    /** Link previews: a doubt that shares a page shows that page's title on its own page. */
    @Test
    public void sharedLinkShowsItsPreview() throws Exception {
        openDoubtPage();
        String link = server.baseUrl() + "/files/html/ca1.html";
        String created = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/posts.json"))
                .header("X-JWT-Token", MainApp.getInstance().getString("cptoken", "")).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"title\":\"Is this news in the syllabus?\",\"raw\":\"" + link + "\"}")).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        String id = JsonParser.parseString(created).getAsJsonObject().getAsJsonObject("data").get("topic_id").getAsString();
        Activity page = Host.launch(ExamTopicsMapper.buildIntent(id, null, null, null, null));
        TextView title = page.findViewById(R.id.linkTitle);
        for (int i = 0; i < 40 && title.getText().length() == 0; i++) {
            Host.idle();
        }
        assertEquals("Central bank keeps the repo rate unchanged", title.getText().toString());
    }

    /** Video: a full-screen player gone before its set-up time (its page recreated or closed) leaves no player behind. */
    @Test
    public void playerGoneBeforeItsSetUpLeavesNoPlayer() throws Exception {
        androidx.fragment.app.FragmentManager pages = ((androidx.fragment.app.FragmentActivity) openDoubtPage()).getSupportFragmentManager();
        AudioPlayerManager.getInstance().stop();
        androidx.fragment.app.Fragment player = FullVideoPlayerFragment.newInstance(server.baseUrl() + "/files/clip/masterpl.m3u8", 0, true, "500", 0);
        pages.beginTransaction().add(R.id.doubt_activity, player).commitNow();
        pages.beginTransaction().remove(player).commitNow();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(AudioPlayerManager.getInstance().getVideoPlayer());
    }

    /** Signed in as LoginActivity leaves it, the page a doubt's push opens, once its doubt has loaded. */
    private static Activity openDoubtPage() throws Exception {
        HttpResponse<String> login = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/user/login"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"demo@example.com\",\"providerName\":\"email\",\"sec\":\"demo1234\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        MainApp.getInstance().saveString("cptoken", JsonParser.parseString(login.body()).getAsJsonObject().get("jwtToken").getAsString());
        MainApp.getInstance().saveLong("cpuserid", 1);
        Activity page = Host.launch(ExamTopicsMapper.buildIntent("500", null, null, null, null));
        TextView text = page.findViewById(R.id.doubtText);
        assertNotNull(text);
        for (int i = 0; i < 40 && text.getText().length() == 0; i++) {
            Host.idle();
        }
        return page;
    }
}
