package com.cynerix.modules.doubtRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cynerix.ComposeTree;
import com.cynerix.Host;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.doubtRoom.ui.DoubtRoomActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

/** A buyer of a batch joins its live doubt room, which opens the room's page, and rates it on coming back; the rooms come a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class DoubtRoomTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void buyerJoinsALiveRoomAndItsPageOpens() throws Exception {
        StoreSession.homeAs(server, "demo@example.com", "demo1234");
        StubServer.grantPackage("demo@example.com", "5001");
        Activity rooms = Host.launch(new Intent(MainApp.getInstance(), DoubtRoomActivity.class)
                .putExtra("INTENT_PACKAGE_ID", 5001));
        ComposeTree.waitForText(rooms, rooms.getString(R.string.join_now));
        // The screen drops taps within 5 s of the clock's start (its repeat-tap guard); a device's uptime is past that.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        ComposeTree.clickText(rooms, rooms.getString(R.string.join_now));
        Host.idle();
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        String joinUrl = server.baseUrl() + "/files/doubt-room/7001.html";
        assertEquals(joinUrl, open.getStringExtra("intent_webpage_url"));

        Activity page = Host.launch(open);
        assertEquals(joinUrl, Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        HttpResponse<String> served = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(joinUrl)).build(),
                HttpResponse.BodyHandlers.ofString());
        assertTrue(served.body().contains("Quant doubts: number series"));
    }

    /** Back from a joined room's page, the buyer answers the prompt's "No", ticks a reason and submits: the rating is kept. */
    @Test
    public void aBuyerBackFromARoomRatesIt() throws Exception {
        String email = "rater-" + System.nanoTime() + "@example.com";
        StoreSession.homeAsNewUser(server, email);
        StubServer.grantPackage(email, "5001");
        for (int i = 0; i < 100 && AppConfig.getInstance().getRatingOptions() == null; i++) {
            Host.idle();
            Thread.sleep(20);
        }
        Activity rooms = Host.launch(new Intent(MainApp.getInstance(), DoubtRoomActivity.class)
                .putExtra("INTENT_PACKAGE_ID", 5001));
        ComposeTree.waitForText(rooms, rooms.getString(R.string.join_now));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ComposeTree.clickText(rooms, rooms.getString(R.string.join_now));
        Host.idle();
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // The room's page opens and is left: the room screen gets the page's answer.
        Activity page = Host.launch(open);
        // Robolectric has no web engine: the page's load is reported to the screen's client as the engine would.
        WebView web = page.findViewById(R.id.webview);
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, Shadows.shadowOf(web).getLastLoadedUrl());
        page.finish();
        Shadows.shadowOf(rooms).receiveResult(open, Shadows.shadowOf(page).getResultCode(), Shadows.shadowOf(page).getResultIntent());

        ComposeTree.waitForText(rooms, rooms.getString(R.string.rating_doubt_asked_ques));
        ComposeTree.clickText(rooms, rooms.getString(R.string.rating_no));
        ComposeTree.waitForText(rooms, "Could not connect");
        ComposeTree.clickText(rooms, "Could not connect");
        ComposeTree.clickText(rooms, rooms.getString(R.string.rating_submit));
        JsonObject rating = null;
        for (int i = 0; i < 200 && rating == null; i++) {
            Host.idle();
            Thread.sleep(20);
            rating = StubServer.doubtRoomRating(7001, email);
        }
        assertNotNull(rating);
        assertFalse(rating.get("isDoubtAsked").getAsBoolean());
        assertEquals("Could not connect", rating.getAsJsonArray("reasons").get(0).getAsString());
    }

    /** A screen tall enough for the first page's ten rooms: reaching their end loads the next page. */
    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void reachingTheLastRoomLoadsTheNextPage() throws Exception {
        Activity rooms = Host.launch(new Intent(MainApp.getInstance(), DoubtRoomActivity.class)
                .putExtra("INTENT_PACKAGE_ID", 5001));
        ComposeTree.waitForText(rooms, "Computers doubts: part 9");
        // The eleventh room and later ones are on page 1.
        ComposeTree.waitForText(rooms, "Quant doubts: part 10");
    }
}
