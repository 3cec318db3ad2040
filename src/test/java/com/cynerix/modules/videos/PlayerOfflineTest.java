package com.cynerix.modules.videos;

import static org.junit.Assert.assertEquals;

import com.cynerix.Host;
import com.cynerix.modules.videos.ui.VideoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The player offline: its requests fail, and the app goes on (no error reaches RxJava's global handler). */
@RunWith(RobolectricTestRunner.class)
public class PlayerOfflineTest {

    @BeforeClass
    public static void offline() throws Exception {
        // A loopback port that nothing listens on: every request of the app is refused, as with no network.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            System.setProperty("cynerix.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /** The class-reminder flag a live class sends when played, and the sync of the package's watch records. */
    @Test
    public void failedNotifyAndSyncRequestsDoNotCrashTheApp() {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(uncaught::add);
        try {
            VideoActivity player = Robolectric.buildActivity(VideoActivity.class).get();
            player.setPackageSubscribed(9101, true);
            player.syncVideoPackage(9101, null, null, false);
            for (int i = 0; i < 3 && uncaught.size() < 2; i++) {
                Host.idle();
            }
            assertEquals(new ArrayList<Throwable>(), new ArrayList<>(uncaught));
        } finally {
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(null);
        }
    }
}
