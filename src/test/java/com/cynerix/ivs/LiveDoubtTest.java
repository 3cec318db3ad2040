package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.ivs.chat.repository.models.ChatSections;
import com.cynerix.ivs.chat.ui.adapter.ChatAdapter;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** A student of a bought course asks a doubt in the class chat's doubts section. */
@RunWith(RobolectricTestRunner.class)
public class LiveDoubtTest {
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

    private static String get(String path, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path));
        if (body != null) {
            request.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body));
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    public void askedDoubtIsListedAndKept() throws Exception {
        String token = LivePlayer.demoToken(server);
        StubServer.grantPackage("demo@example.com", "5101");
        IVSPlayerActivity player = LivePlayer.open(token, "live-103");
        ViewFlipper chat = player.findViewById(R.id.flipper);
        for (int i = 0; i < 10 && chat.getDisplayedChild() != 0; i++) {
            Host.idle();
        }

        player.getChatFragment().switchSection(ChatSections.DOUBTS_SECTION.getDisplayChild());
        EditText input = player.findViewById(R.id.et_message);
        for (char c : "Why did RBI raise the repo rate?".toCharArray()) {
            input.append(String.valueOf(c));
        }
        player.findViewById(R.id.btn_send).performClick();

        ChatAdapter doubts = (ChatAdapter) ((RecyclerView) player.findViewById(R.id.rv_doubts)).getAdapter();
        for (int i = 0; i < 10 && doubts.getItems().isEmpty(); i++) {
            Host.idle();
        }
        assertEquals(1, doubts.getItems().size());
        assertEquals("Why did RBI raise the repo rate?", doubts.getItems().get(0).getContent());
        String kept = get("/api/chat/doubts?channelId=live-103", null);
        assertTrue(kept, kept.contains("Why did RBI raise the repo rate?"));
    }
}
