package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.ivs.common.Configuration;
import com.cynerix.ivs.common.PlayerConfig;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.stubserver.StubServer;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** Job J35, handouts: the teacher shares a handout in the class's chat; the student sees it listed and opens it. */
@RunWith(RobolectricTestRunner.class)
public class LiveHandoutTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void teacherSharesHandoutStudentOpensIt() throws Exception {
        HttpResponse<String> login = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create(server.baseUrl() + "/user/login"))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(
                                "{\"email\":\"demo@example.com\",\"providerName\":\"email\",\"sec\":\"demo1234\"}"))
                        .build(), HttpResponse.BodyHandlers.ofString());
        String token = JsonParser.parseString(login.body()).getAsJsonObject().get("jwtToken").getAsString();
        StubServer.grantPackage("demo@example.com", "5101");
        Configuration.INSTANCE.setPlayerConfig(new PlayerConfig(token, 515,
                EnvironmentManager.INSTANCE.getBaseUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl(),
                EnvironmentManager.INSTANCE.getChatServiceUrl(), EnvironmentManager.INSTANCE.getEventServiceUrl(),
                EnvironmentManager.INSTANCE.getReportServiceUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl()));
        IVSPlayerActivity player = (IVSPlayerActivity) Host.launch(new Intent(MainApp.getInstance(), IVSPlayerActivity.class)
                .putExtra("USER_ID", "1").putExtra("USER_NAME", "Demo User").putExtra("CHANNEL_ID", "live-103"));
        for (int i = 0; i < 10 && player.getChatFragment() == null; i++) {
            Host.idle();
        }
        Host.idle();

        String link = server.baseUrl() + "/files/live/rbi-notes.pdf";
        StubServer.teacherPostsHandout("live-103", "RBI notes", link);
        for (int i = 0; i < 10 && !player.getHasNewHandouts(); i++) {
            Host.idle();
        }
        assertTrue(player.getHasNewHandouts());
        RecyclerView handouts = player.findViewById(R.id.rv_handouts);
        handouts.measure(0, 0);
        handouts.layout(0, 0, 1000, 2000);
        assertEquals(1, handouts.getAdapter().getItemCount());

        handouts.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
    }
}
