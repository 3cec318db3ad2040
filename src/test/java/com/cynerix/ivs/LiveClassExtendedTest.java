package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ViewFlipper;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.ivs.common.Configuration;
import com.cynerix.ivs.common.PlayerConfig;
import com.cynerix.ivs.player.dialog.ui.IVSClassExtendedDialog;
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

/** Job J37: the teacher extends the class and the student's player says so. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassExtendedTest {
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

    @Test
    public void teacherExtendsClass() throws Exception {
        HttpRequest login = HttpRequest.newBuilder(URI.create(server.baseUrl() + "/user/login"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(
                        "{\"email\":\"demo@example.com\",\"providerName\":\"email\",\"sec\":\"demo1234\"}")).build();
        String token = JsonParser.parseString(HttpClient.newHttpClient().send(login, HttpResponse.BodyHandlers.ofString()).body())
                .getAsJsonObject().get("jwtToken").getAsString();
        StubServer.grantPackage("demo@example.com", "5101");
        Configuration.INSTANCE.setPlayerConfig(new PlayerConfig(token, 515,
                EnvironmentManager.INSTANCE.getBaseUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl(),
                EnvironmentManager.INSTANCE.getChatServiceUrl(), EnvironmentManager.INSTANCE.getEventServiceUrl(),
                EnvironmentManager.INSTANCE.getReportServiceUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl()));
        IVSPlayerActivity player = (IVSPlayerActivity) Host.launch(new Intent(MainApp.getInstance(), IVSPlayerActivity.class)
                .putExtra("USER_ID", "1").putExtra("USER_NAME", "Demo User").putExtra("CHANNEL_ID", "live-103"));
        ViewFlipper chat = player.findViewById(R.id.flipper);
        for (int i = 0; i < 10 && chat.getDisplayedChild() != 0; i++) {
            Host.idle();
        }

        StubServer.teacherExtendsClass("live-103", 15);
        IVSClassExtendedDialog notice = null;
        for (int i = 0; i < 10 && notice == null; i++) {
            Host.idle();
            notice = (IVSClassExtendedDialog) player.getSupportFragmentManager().findFragmentByTag("IVSClassExtendedDialog");
        }
        assertTrue(notice != null && notice.isAdded());
        assertEquals("15", notice.requireArguments().getString("Minutes"));
    }
}
