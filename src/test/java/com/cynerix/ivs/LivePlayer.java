package com.cynerix.ivs;

import android.content.Intent;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.ivs.common.Configuration;
import com.cynerix.ivs.common.PlayerConfig;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.stubserver.StubServer;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** The live tests' way in: the demo student's token from the stub server, and the player opened on a channel. */
final class LivePlayer {
    private LivePlayer() {
    }

    static String demoToken(StubServer server) throws Exception {
        HttpResponse<String> login = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create(server.baseUrl() + "/user/login"))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(
                                "{\"email\":\"demo@example.com\",\"providerName\":\"email\",\"sec\":\"demo1234\"}"))
                        .build(), HttpResponse.BodyHandlers.ofString());
        return JsonParser.parseString(login.body()).getAsJsonObject().get("jwtToken").getAsString();
    }

    /** Opens the player as the class launcher does, for the demo student (user 1), once its chat is there. */
    static IVSPlayerActivity open(String token, String channelId) {
        Configuration.INSTANCE.setPlayerConfig(new PlayerConfig(token, 515,
                EnvironmentManager.INSTANCE.getBaseUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl(),
                EnvironmentManager.INSTANCE.getChatServiceUrl(), EnvironmentManager.INSTANCE.getEventServiceUrl(),
                EnvironmentManager.INSTANCE.getReportServiceUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl()));
        IVSPlayerActivity player = (IVSPlayerActivity) Host.launch(new Intent(MainApp.getInstance(), IVSPlayerActivity.class)
                .putExtra("USER_ID", "1").putExtra("USER_NAME", "Demo User").putExtra("CHANNEL_ID", channelId));
        for (int i = 0; i < 10 && player.getChatFragment() == null; i++) {
            Host.idle();
        }
        Host.idle();
        return player;
    }
}
