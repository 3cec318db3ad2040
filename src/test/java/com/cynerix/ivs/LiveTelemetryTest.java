package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.work.WorkManager;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.ivs.common.Configuration;
import com.cynerix.ivs.common.PlayerConfig;
import com.cynerix.ivs.db.IVSDatabase;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.manager.EnvironmentManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Job J38: the buffering the player noted during a class goes out as events once it closes, then is deleted. */
@RunWith(RobolectricTestRunner.class)
public class LiveTelemetryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    /** Room reads off the main thread, as the app's own readers do. */
    private static <T> T read(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    @Test
    public void bufferingLogsSentWhenPlayerCloses() throws Exception {
        // WorkManager as its startup initializer would set it up, named for this process so that work runs in it.
        if (!WorkManager.isInitialized()) {
            try {
                WorkManager.initialize(MainApp.getInstance(), new androidx.work.Configuration.Builder()
                        .setDefaultProcessName(Application.getProcessName()).build());
            } catch (IllegalStateException alreadySetUpByAnEarlierTest) {
                // WorkManager keeps one instance per process (JVM) across tests.
            }
        }
        Configuration.INSTANCE.setPlayerConfig(new PlayerConfig(MainApp.getInstance().getUserToken(), 515,
                EnvironmentManager.INSTANCE.getBaseUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl(),
                EnvironmentManager.INSTANCE.getChatServiceUrl(), EnvironmentManager.INSTANCE.getEventServiceUrl(),
                EnvironmentManager.INSTANCE.getReportServiceUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl()));
        Configuration.INSTANCE.setNetworkMinBandwidth(500);
        IVSPlayerActivity player = (IVSPlayerActivity) Host.launch(new Intent(MainApp.getInstance(), IVSPlayerActivity.class)
                .putExtra("USER_ID", "1").putExtra("USER_NAME", "Demo User").putExtra("CHANNEL_ID", "live-101"));
        IVSDatabase db = IVSPlayerActivity.Companion.database(MainApp.getInstance());

        // The stream stalls twice (the player's rebuffering callback).
        player.getViewModel().updateBufferLogsInDb();
        player.getViewModel().updateBufferLogsInDb();
        for (int i = 0; i < 10 && read(() -> db.bufferLogsDao().getLogs("live-101")).size() < 2; i++) {
            Host.idle();
        }
        assertEquals(2, read(() -> db.bufferLogsDao().getLogs("live-101")).size());

        player.finish();
        // The system then destroys the finished player.
        Host.endEarlierActivities();
        List<String> left = null;
        for (int i = 0; i < 20 && (left == null || !left.isEmpty()); i++) {
            Host.idle();
            left = read(() -> db.bufferLogsDao().keys());
        }
        assertTrue(left.isEmpty());
    }
}
