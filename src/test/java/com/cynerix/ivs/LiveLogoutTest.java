package com.cynerix.ivs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cynerix.ComposeTree;
import com.cynerix.Host;
import com.cynerix.app.MainApp;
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

/**
 * Job J37, already logged in: a student in a live class opens it on a second device; the second
 * asks whether to leave or continue there, and continuing there closes the first.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLogoutTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    private static IVSPlayerActivity open(String token) {
        Configuration.INSTANCE.setPlayerConfig(new PlayerConfig(token, 515,
                EnvironmentManager.INSTANCE.getBaseUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl(),
                EnvironmentManager.INSTANCE.getChatServiceUrl(), EnvironmentManager.INSTANCE.getEventServiceUrl(),
                EnvironmentManager.INSTANCE.getReportServiceUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl()));
        IVSPlayerActivity player = (IVSPlayerActivity) Host.launch(new Intent(MainApp.getInstance(), IVSPlayerActivity.class)
                .putExtra("USER_ID", "1").putExtra("USER_NAME", "Demo User").putExtra("CHANNEL_ID", "live-101"));
        for (int i = 0; i < 10 && player.getChatFragment() == null; i++) {
            Host.idle();
        }
        Host.idle();
        return player;
    }

    @Test
    public void secondDeviceContinuesAndFirstCloses() throws Exception {
        HttpResponse<String> login = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create(server.baseUrl() + "/user/login"))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(
                                "{\"email\":\"demo@example.com\",\"providerName\":\"email\",\"sec\":\"demo1234\"}"))
                        .build(), HttpResponse.BodyHandlers.ofString());
        String token = JsonParser.parseString(login.body()).getAsJsonObject().get("jwtToken").getAsString();

        IVSPlayerActivity first = open(token);
        IVSPlayerActivity second = open(token);
        for (int i = 0; i < 10 && second.getSupportFragmentManager().findFragmentByTag("IVSLogoutDialog") == null; i++) {
            Host.idle();
        }
        assertNotNull(second.getSupportFragmentManager().findFragmentByTag("IVSLogoutDialog"));

        ComposeTree.waitForText(second, "CONTINUE IVS");
        ComposeTree.clickText(second, "CONTINUE IVS");
        for (int i = 0; i < 10 && !first.isFinishing(); i++) {
            Host.idle();
        }
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
    }
}
