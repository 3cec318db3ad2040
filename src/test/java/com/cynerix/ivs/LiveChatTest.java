package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.ivs.chat.repository.models.ChatMessageResponse;
import com.cynerix.ivs.chat.ui.adapter.ChatAdapter;
import com.cynerix.ivs.common.Configuration;
import com.cynerix.ivs.common.PlayerConfig;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.stubserver.StubServer;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** Two students of a bought course chat in its live class; one sends, the other sees it. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("cynerix.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("cynerix.server");
    }

    private static String login(String email, String password) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.baseUrl() + "/user/login"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(
                        "{\"email\":\"" + email + "\",\"providerName\":\"email\",\"sec\":\"" + password + "\"}"))
                .build();
        HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        return JsonParser.parseString(response.body()).getAsJsonObject().get("jwtToken").getAsString();
    }

    /** The player as a signed-in student opens it for class live-103. */
    private static IVSPlayerActivity join(String token, String userId, String name) {
        Configuration.INSTANCE.setPlayerConfig(new PlayerConfig(token, 515,
                EnvironmentManager.INSTANCE.getBaseUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl(),
                EnvironmentManager.INSTANCE.getChatServiceUrl(), EnvironmentManager.INSTANCE.getEventServiceUrl(),
                EnvironmentManager.INSTANCE.getReportServiceUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl()));
        IVSPlayerActivity player = (IVSPlayerActivity) Host.launch(new Intent(MainApp.getInstance(), IVSPlayerActivity.class)
                .putExtra("USER_ID", userId)
                .putExtra("USER_NAME", name)
                .putExtra("CHANNEL_ID", "live-103"));
        for (int i = 0; i < 10 && chatChild(player) != 0; i++) {
            Host.idle();
        }
        return player;
    }

    private static int chatChild(IVSPlayerActivity player) {
        return ((ViewFlipper) player.findViewById(R.id.flipper)).getDisplayedChild();
    }

    private static boolean lastIs(ChatAdapter adapter, String content) {
        return !adapter.getItems().isEmpty()
                && content.equals(adapter.getItems().get(adapter.getItems().size() - 1).getContent());
    }

    @Test
    public void oneSendsTheOtherSees() throws Exception {
        String demo = login("demo@example.com", "demo1234");
        String second = login("second@example.com", "second1234");

        // Not bought yet: the chat service gives no token, so the chat never opens.
        assertEquals(1, chatChild(join(demo, "1", "Demo User")));

        StubServer.grantPackage("demo@example.com", "5101");
        StubServer.grantPackage("second@example.com", "5101");
        IVSPlayerActivity sender = join(demo, "1", "Demo User");
        IVSPlayerActivity reader = join(second, "2", "Second User");
        assertEquals(0, chatChild(sender));
        assertEquals(0, chatChild(reader));
        // The teacher's pinned note comes with the class.
        assertEquals("1", ((TextView) reader.findViewById(R.id.tv_pin_count)).getText().toString());

        EditText input = sender.findViewById(R.id.et_message);
        for (char c : "Is RBI a bank?".toCharArray()) {
            input.append(String.valueOf(c));
        }
        sender.findViewById(R.id.btn_send).performClick();

        ChatAdapter shown = (ChatAdapter) ((RecyclerView) reader.findViewById(R.id.rv_chat)).getAdapter();
        for (int i = 0; i < 10 && !lastIs(shown, "Is RBI a bank?"); i++) {
            Host.idle();
        }
        // The reader's own "Joined" opens its chat; the sender's message follows it.
        assertEquals(2, shown.getItems().size());
        assertEquals("Joined", shown.getItems().get(0).getContent());
        ChatMessageResponse message = shown.getItems().get(1);
        assertEquals("Is RBI a bank?", message.getContent());
        assertEquals("Demo User", message.getSender().getUserName());
        assertTrue(input.getText().toString().isEmpty());
    }
}
