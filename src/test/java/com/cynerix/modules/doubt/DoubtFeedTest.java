package com.cynerix.modules.doubt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.doubt.ui.HomeDoubtFragment;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.stubserver.StubServer;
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

/**
 * The doubt feed (the doubt tabs a newer Home hosts; this Home gets them added): the feed
 * lists the server's doubts, and a doubt asked from its ask box reaches the server through it.
 */
@RunWith(RobolectricTestRunner.class)
public class DoubtFeedTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void askedDoubtReachesTheServer() throws Exception {
        FragmentActivity home = openFeed();
        View list = listed(home);
        assertNotNull("the feed's filter shows its icon", ((android.widget.ImageView) list.findViewById(R.id.filter_icon)).getDrawable());

        list.findViewById(R.id.compose_box).performClick();
        Intent ask = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity create = Host.launch(ask);
        assertTrue("only its own bar shows", ((androidx.appcompat.app.AppCompatActivity) create).getSupportActionBar() == null);
        ((EditText) create.findViewById(R.id.etText)).setText("How many questions come from puzzles?");
        shownWithRoom(create.findViewById(R.id.nextButton)).performClick();
        Host.idle();
        shownWithRoom(create.findViewById(R.id.skip_exam)).performClick();
        Host.idle();
        // The topic step: a topic picked from the list brings up the button that posts.
        androidx.recyclerview.widget.RecyclerView topics = shownWithRoom(create.findViewById(R.id.rv_exam));
        shownWithRoom(topics.getChildAt(0)).performClick();
        Host.idle();
        shownWithRoom(create.findViewById(R.id.skip_exam)).performClick();
        Host.idle();
        Host.launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        String mine = "";
        for (int i = 0; i < 40 && !mine.contains("How many questions come from puzzles?"); i++) {
            Host.idle();
            mine = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/latest_topics?isMyDoubts=true"))
                    .header("X-JWT-Token", MainApp.getInstance().getString("cptoken", "")).build(), HttpResponse.BodyHandlers.ofString()).body();
        }
        assertTrue(mine, mine.contains("How many questions come from puzzles?"));
    }

    @Test
    public void aDoubtsNotificationsTurnOffAndOnAgain() throws Exception {
        FragmentActivity home = openFeed();
        // Each time the doubt's menu opens, it offers the opposite of the state the last tap left.
        for (int label : new int[]{R.string.turn_off_post_notif, R.string.turn_on_post_notif, R.string.turn_off_post_notif}) {
            listed(home).findViewById(R.id.over_flow).performClick();
            Host.idle();
            java.util.List<androidx.fragment.app.Fragment> shown = home.getSupportFragmentManager().getFragments();
            View menu = shown.get(shown.size() - 1).requireView();
            assertEquals(home.getString(label), ((android.widget.TextView) menu.findViewById(R.id.notification_txt)).getText().toString());
            menu.findViewById(R.id.notification_container).performClick();
            Host.idle();
        }
    }

    /** A page of the feed reaches its list on the main thread, where the list is drawn, and not while it is read there. */
    @Test
    public void aPageReachesTheListOnTheMainThread() throws Exception {
        FragmentActivity home = openFeed();
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) listed(home);
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof HomeDoubtFragment)
                ((HomeDoubtFragment) f).setSearchQuery(ExamDataHelper.getInstance().getSelectedExamId() + "&page=");
        String told = rows(list);
        // The page is fetched on another thread (in a few ms here); until the main thread runs, the
        // list keeps what the main thread last told it of.
        for (int i = 0; i < 25 && rows(list).equals(told); i++)
            Thread.sleep(20);
        assertEquals(told, rows(list));
        Host.idle();
        assertNotNull(Host.findText(layOut(list), "Which topic should I revise first for reasoning?"));
    }

    private static String rows(androidx.recyclerview.widget.RecyclerView list) {
        String rows = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            rows += list.getAdapter().getItemViewType(i) + ",";
        return rows;
    }

    /** Signs in, and opens Home with the doubt feed added. */
    private static FragmentActivity openFeed() throws Exception {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        HttpResponse<String> login = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/user/login"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"demo@example.com\",\"providerName\":\"email\",\"sec\":\"demo1234\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        MainApp.getInstance().saveString("cptoken", JsonParser.parseString(login.body()).getAsJsonObject().get("jwtToken").getAsString());
        MainApp.getInstance().saveLong("cpuserid", 1);
        FragmentActivity home = (FragmentActivity) Host.launch();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeDoubtFragment()).commitNow();
        return home;
    }

    /** The feed laid out, once it lists the server's doubt. */
    private static View listed(FragmentActivity home) {
        View list = null;
        for (int i = 0; i < 40 && (list == null || Host.findText(list, "Which topic should I revise first for reasoning?") == null); i++) {
            Host.idle();
            list = layOut(home.findViewById(R.id.recycler_view));
        }
        assertNotNull("the feed lists the server's doubt", Host.findText(list, "Which topic should I revise first for reasoning?"));
        return list;
    }

    /** The view, after asserting that a user sees it: shown, with room, and with a word or an image. */
    static <T extends View> T shownWithRoom(T view) {
        assertTrue(view + " is shown with room", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view + " shows something", !(view instanceof android.widget.TextView) || view instanceof EditText || ((android.widget.TextView) view).getText().length() > 0);
        return view;
    }

    /** The list laid out at a phone's size (the test window gives it no height). */
    static View layOut(View list) {
        if (list != null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        return list;
    }
}
