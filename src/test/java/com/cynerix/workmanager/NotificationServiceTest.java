package com.cynerix.workmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkManager;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;
import com.google.gson.JsonObject;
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

/**
 * Notification poll: Home, opened by a signed-in user, schedules the periodic workers, and the
 * poll shows another user's answer to the user's doubt, opening the doubt.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void answerToMyDoubtIsShownFromThePoll() throws Exception {
        String asker = send(server, "POST", "/user/register", null,
                "{\"email\":\"poll-asker@example.com\",\"providerName\":\"email\",\"sec\":\"pass1234\"}").get("jwtToken").getAsString();
        String answerer = send(server, "POST", "/user/register", null,
                "{\"email\":\"poll-answerer@example.com\",\"name\":\"Poll Answerer\",\"providerName\":\"email\",\"sec\":\"pass1234\"}")
                .get("jwtToken").getAsString();
        String doubt = send(server, "POST", "/api/posts.json", asker, "{\"title\":\"Poll doubt\",\"raw\":\"Why?\"}")
                .getAsJsonObject("data").get("id").getAsString();
        String answer = send(server, "POST", "/api/posts.json", answerer, "{\"topic_id\":\"" + doubt + "\",\"raw\":\"Because.\"}")
                .getAsJsonObject("data").get("id").getAsString();
        try {
            StoreSession.homeAs(server, "poll-asker@example.com", "pass1234");
            assertFalse(WorkManager.getInstance(MainApp.getInstance())
                    .getWorkInfosForUniqueWork(WorkManagerHelper.NOTIFICATION_WORK_NAME).get().isEmpty());
            assertFalse(WorkManager.getInstance(MainApp.getInstance())
                    .getWorkInfosForUniqueWork(WorkManagerHelper.LIVE_CLASS_WORK_NAME).get().isEmpty());

            NotificationManager manager = (NotificationManager) MainApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification shown = null;
            for (int i = 0; i < 300 && shown == null; i++) {
                Host.idle();
                Thread.sleep(10);
                for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
                    if ("New answer for you".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                        shown = n;
                    }
                }
            }
            assertNotNull(shown);
            assertEquals("Poll Answerer answered your doubt", shown.extras.getString(Notification.EXTRA_TEXT));
            Intent opens = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals("com.cynerix.modules.doubt.ui.DoubtDetailsActivity", opens.getComponent().getClassName());
            assertEquals(doubt, opens.getStringExtra("in_topic_id"));
            assertEquals(answer, opens.getStringExtra("original_post_id"));
        } finally {
            send(server, "DELETE", "/api/posts/" + answer + ".json", answerer, null);
            send(server, "DELETE", "/api/posts/" + doubt + ".json", asker, null);
        }
    }

    private static JsonObject send(StubServer server, String method, String path, String token, String json) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path)).header("Content-Type", "application/json")
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        if (token != null) {
            request.header("X-JWT-Token", token);
        }
        return JsonParser.parseString(HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body())
                .getAsJsonObject();
    }
}
