package com.cynerix.modules.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import com.cynerix.Host;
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
 * which fetches it (with the user's token) until it is complete.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void aBoughtCourseVideoDownloadsToTheEnd() throws Exception {
        Activity home = StoreSession.homeAs(server, "demo@example.com", "demo1234");
        // A network the system has validated, as downloads wait for one.
        ConnectivityManager connectivity = home.getApplicationContext().getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        StubServer.grantPackage("demo@example.com", "9101");
        String url = server.baseUrl() + "/api/videos/media/rv101.mp4";
        VideoItem video = new Gson().fromJson("{\"id\":\"rv101\",\"title\":\"Percentage basics\",\"packageId\":\"9101\"}", VideoItem.class);

        DrmHelper.getInstance(home).startDownload(home, null, MediaItem.fromUri(url), video);
        Download download = null;
        for (int i = 0; i < 60 && (download == null || download.state != Download.STATE_COMPLETED); i++) {
            Host.idle();
            Host.runServices();
            Thread.sleep(50);
            download = DrmHelper.getInstance(home).getDownload(Uri.parse(url));
        }
        assertNotNull(download);
        assertEquals(Download.STATE_COMPLETED, download.state);
        // 12 minutes of video: 12 KiB of stream at the stub.
        assertEquals(12 * 1024, download.getBytesDownloaded());
    }
}
