package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.work.WorkManager;

import com.cynerix.Host;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.ivs.db.IVSDatabase;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.timeline.FreeLiveClassTest;
import com.cynerix.modules.timeline.freeLiveClass.FreeLiveClassActivity;
import com.cynerix.stubserver.BackgroundRoutes;
import com.cynerix.stubserver.StubServer;
import com.cynerix.utils.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The stalls and live latency of a joined class go out to the server as events once the player closes,
 * and their rows are deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTelemetryTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    /** The first event named action that the server's events endpoint took: its attributes (or null). */
    private static JsonObject received(String action) {
        for (JsonObject batch : BackgroundRoutes.eventBatches()) {
            for (JsonElement view : batch.getAsJsonArray("viewsInfo")) {
                if (action.equals(view.getAsJsonObject().get("EVENT_ACTION").getAsString())) {
                    return view.getAsJsonObject().getAsJsonObject("EVENT_ATTRS");
                }
            }
        }
        return null;
    }

    /** Room reads off the main thread, as the app's own readers do. */
    private static <T> T read(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    @Test
    public void stallsAndLatencyReachServerWhenPlayerCloses() throws Exception {
        // WorkManager as its startup initializer would set it up, named for this process so that work runs in it.
        if (!WorkManager.isInitialized()) {
            try {
                WorkManager.initialize(MainApp.getInstance(), new androidx.work.Configuration.Builder()
                        .setDefaultProcessName(Application.getProcessName()).build());
            } catch (IllegalStateException alreadySetUpByAnEarlierTest) {
                // WorkManager keeps one instance per process (JVM) across tests.
            }
        }
        StoreSession.homeAsNewUser(server, "telemetry@example.com");
        // Home's start pulls the app config, which holds the player's settings
        for (int i = 0; i < 60 && AppConfig.getInstance().getIvsConfig() == null; i++) {
            Host.idle();
        }
        Intent join = FreeLiveClassTest.join(Host.launch(new Intent(MainApp.getInstance(), FreeLiveClassActivity.class)
                .putExtra("SELECTED_DATE", Utils.formatDate(Host.serverStarted - Duration.ofMinutes(1).toMillis()))));
        ActivityController<IVSPlayerActivity> shown = Robolectric.buildActivity(IVSPlayerActivity.class, join).setup();
        IVSPlayerActivity player = shown.get();
        // until the class's stream plays
        for (int i = 0; i < 60 && player.getViewModel().getPlayerListener() == null; i++) {
            Host.idle();
        }
        IVSDatabase db = IVSPlayerActivity.Companion.database(MainApp.getInstance());

        // The stream stalls three times (what the live player's rebuffering callback does).
        for (int i = 0; i < 3; i++) {
            player.getViewModel().updateBufferLogsInDb();
        }
        for (int i = 0; i < 10 && read(() -> db.bufferLogsDao().getLogs("live-103")).size() < 3; i++) {
            Host.idle();
        }
        assertEquals(3, read(() -> db.bufferLogsDao().getLogs("live-103")).size());

        player.finish();
        // The system then pauses, stops and destroys the finished player.
        shown.pause().stop().destroy();
        for (int i = 0; i < 40 && (received("ivs_buffering_logs") == null || received("player_latency") == null); i++) {
            // the events' upload waits for a connection
            Host.networkConnected();
            Host.idle();
        }
        JsonObject stalls = received("ivs_buffering_logs");
        assertEquals("live-103", stalls.get("channelId").getAsString());
        assertTrue(stalls.get("lastError").getAsString(), stalls.get("lastError").getAsString().contains("'bufferingCount':3"));
        assertEquals("live-103", received("player_latency").get("channelId").getAsString());
        assertTrue(read(() -> db.bufferLogsDao().keys()).isEmpty());
        assertTrue(read(() -> db.playerLatencyDao().keys()).isEmpty());
    }
}
