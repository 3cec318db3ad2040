package com.cynerix.modules.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.videos.internal.DrmHelper;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.stubserver.StubServer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.Download;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * A recorded video's offline download: the download helper hands it to the video download service,
 * which fetches it with the user's token and tells the user when it is done or has failed.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    /** The server gives a course's videos only to a buyer: without the course the download fails, and the user is told either way. */
    @Test
    public void aCourseVideoDownloadsOnlyForABuyer() throws Exception {
        Activity home = StoreSession.homeAsNewUser(server, "nobuy@example.com");
        download(home, "rv103", "Ratio and proportion", Download.STATE_FAILED);
        assertEquals("Ratio and proportion", notifiedText(home, R.string.exo_download_failed));

        home = StoreSession.homeAs(server, "demo@example.com", "demo1234");
        StubServer.grantPackage("demo@example.com", "9101");
        Download download = download(home, "rv101", "Percentage basics", Download.STATE_COMPLETED);
        // 12 minutes of video: 12 KiB of stream at the stub.
        assertEquals(12 * 1024, download.getBytesDownloaded());
        assertEquals("Percentage basics", notifiedText(home, R.string.exo_download_completed));
    }

    /** Starts the video's download as the video screens do, runs the download service until the download ends in that state. */
    private static Download download(Activity home, String videoId, String title, int endState) throws Exception {
        // A network the system has validated, as downloads wait for one.
        ConnectivityManager connectivity = home.getApplicationContext().getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        String url = server.baseUrl() + "/api/videos/media/" + videoId + ".mp4";
        VideoItem video = new Gson().fromJson("{\"id\":\"" + videoId + "\",\"title\":\"" + title + "\",\"packageId\":\"9101\"}", VideoItem.class);

        DrmHelper.getInstance(home).startDownload(home, null, MediaItem.fromUri(url), video);
        Download download = null;
        for (int i = 0; i < 60 && (download == null || download.state != endState); i++) {
            Host.idle();
            Host.runServices();
            Thread.sleep(50);
            download = DrmHelper.getInstance(home).getDownload(Uri.parse(url));
        }
        assertNotNull(download);
        assertEquals(endState, download.state);
        return download;
    }

    /** The text of the notification posted under this title, or null. */
    private static String notifiedText(Activity home, int titleRes) {
        NotificationManager manager = home.getApplicationContext().getSystemService(NotificationManager.class);
        for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
            if (home.getString(titleRes).equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
            }
        }
        return null;
    }
}
