package com.cynerix.moengage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Notification inbox: the inbox, started by its manifest entry, lists the server's notifications of
 * the signed-in user (another user's answer to the user's doubt); a row swiped left is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationInboxTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void listsTheServerNotificationsAndASwipeRemovesOne() throws Exception {
        JsonObject asker = send("POST", "/user/register", null,
                "{\"email\":\"inbox-asker@example.com\",\"providerName\":\"email\",\"sec\":\"pass1234\"}");
        String answerer = send("POST", "/user/register", null,
                "{\"email\":\"inbox-answerer@example.com\",\"name\":\"Inbox Answerer\",\"providerName\":\"email\",\"sec\":\"pass1234\"}")
                .get("jwtToken").getAsString();
        String askerToken = asker.get("jwtToken").getAsString();
        String doubt = send("POST", "/api/posts.json", askerToken, "{\"title\":\"Inbox doubt\",\"raw\":\"Which way?\"}")
                .getAsJsonObject("data").get("id").getAsString();
        String answer = send("POST", "/api/posts.json", answerer, "{\"topic_id\":\"" + doubt + "\",\"raw\":\"This way, inbox.\"}")
                .getAsJsonObject("data").get("id").getAsString();
        try {
            StoreSession.homeAs(server, "inbox-asker@example.com", "pass1234");
            // as LoginActivity keeps the signed-in user's id
            MainApp.getInstance().getSharedPref().edit().putLong("cpuserid", asker.getAsJsonObject("userInfo").get("id").getAsLong()).commit();

            Activity inbox = Host.launch(new Intent(MainApp.getInstance(), CustomMoeInboxActivity.class));
            assertTrue(inbox instanceof CustomMoeInboxActivity);
            assertNotNull(waitFor(inbox, "This way, inbox."));
            assertNotNull(Host.findText(inbox.getWindow().getDecorView(), "New answer to your doubt"));

            RecyclerView list = inbox.findViewById(R.id.recycler_view);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            ((CustomMoeInboxActivity) inbox).onItemSwiped(row, ItemTouchHelper.LEFT, row.getAdapterPosition());
            for (int i = 0; i < 100 && list.getAdapter().getItemCount() > 0; i++) {
                Host.idle();
            }
            Host.idle();
            assertNull(Host.findText(inbox.getWindow().getDecorView(), "This way, inbox."));
        } finally {
            send("DELETE", "/api/posts/" + answer + ".json", answerer, null);
            send("DELETE", "/api/posts/" + doubt + ".json", askerToken, null);
        }
    }

    private static android.widget.TextView waitFor(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            android.widget.TextView found = Host.findText(activity.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
            Host.idle();
            Thread.sleep(20);
        }
        return null;
    }

    private static JsonObject send(String method, String path, String token, String json) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path)).header("Content-Type", "application/json")
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        if (token != null) {
            request.header("X-JWT-Token", token);
        }
        return JsonParser.parseString(HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body())
                .getAsJsonObject();
    }
}
