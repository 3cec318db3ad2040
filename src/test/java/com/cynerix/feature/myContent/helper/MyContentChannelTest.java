package com.cynerix.feature.myContent.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.AppDatabase;
import com.cynerix.db.ContentDatabase;
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity;
import com.cynerix.modules.flutterVideoConsumption.FlutterNavigationActivity;
import com.cynerix.modules.flutter_embed.FlutterMyContentFragment;
import com.cynerix.modules.myorder.MyOrdersListActivity;
import com.cynerix.modules.nativestore.ComprehensivePackageActivity;
import com.cynerix.modules.storefront.model.EbookDownloadItem;
import com.cynerix.modules.videos.internal.DrmHelper;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.stubserver.StubServer;
import com.google.android.exoplayer2.offline.Download;
import com.google.gson.JsonParser;

import io.flutter.plugin.common.MethodChannel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The Flutter "my content" page's calls that MyContentHelper serves over the page's channel: a course video's
 * download started and removed, e-books recorded and dropped, a live class package kept, the native screens opened.
 */
@RunWith(RobolectricTestRunner.class)
public class MyContentChannelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    /** A bought course's video downloads through the video downloader and is kept in its package; removing it drops it. */
    @Test
    public void aVideoDownloadStartedByThePageIsKeptAndRemoved() throws Exception {
        signUp("channel-download@example.com");
        StubServer.grantPackage("channel-download@example.com", "5103");
        FragmentActivity page = page();
        String url = download(page, "rv502", "Reading tables");

        assertEquals("Bank Clerk Video Course", ContentDatabase.getInstance().getMyPackage(5103, false).getTitle());
        assertEquals("Reading tables", ContentDatabase.getInstance().getDownloadedVideos("5103").get(0).getTitle());
        assertEquals(1, AppDatabase.getInstance().getVideoProgress("5103").size());

        Map<String, Object> remove = new HashMap<>();
        remove.put("url", url);
        dart(page).invokeMethod("removeVideoDownload", remove);
        for (int i = 0; i < 40 && DrmHelper.getInstance(page).getDownload(Uri.parse(url)) != null; i++) {
            Host.idle();
            Host.runServices();
        }
        assertNull(DrmHelper.getInstance(page).getDownload(Uri.parse(url)));
        assertTrue(ContentDatabase.getInstance().getDownloadedVideos("5103").isEmpty());
    }

    /** The page asks which of its e-books are not on the device, opens one it downloaded (kept in its package), then cancels it. */
    @Test
    public void anEbookOpenedByThePageIsKeptUntilCancelled() throws Exception {
        FragmentActivity page = page();
        // The e-book downloader has recorded e-book 8801 of package 8800 (not yet done); 8802 is not on the device.
        ContentDatabase.getInstance().addDownloadEntry("8801", "8800", "Ebook", 1, "8800_8801.pdf");
        assertEquals(Arrays.asList(8802), missingEbooks(page, 8801, 8802));

        Map<String, String> ebook = new HashMap<>();
        ebook.put("packageId", "8800");
        ebook.put("packageTitle", "Reasoning e-books");
        ebook.put("ebookId", "8801");
        ebook.put("ebookTitle", "Seating arrangement");
        ebook.put("ebookPageNo", "3");
        ebook.put("ebookDownloadedFilePath", "/files/8800_8801.pdf");
        ebook.put("isCopyrightShown", "true");
        dart(page).invokeMethod("openStorefrontEbook", ebook);
        List<EbookDownloadItem> kept = waitForEbooks("8800", 1);
        assertEquals("Seating arrangement", kept.get(0).getTitle());
        assertEquals("COMPLETED", kept.get(0).getDownloadStatus());
        assertTrue(MainApp.getInstance().getBoolean("is_ebook_policy_accepted", false));

        Map<String, String> cancel = new HashMap<>();
        cancel.put("ebookId", "8801");
        dart(page).invokeMethod("cancelEbookDownload", cancel);
        waitForEbooks("8800", 0);
        assertEquals(Arrays.asList(8801, 8802), missingEbooks(page, 8801, 8802));
    }

    /** A live class package the page hands over is kept among the live class packages. */
    @Test
    public void aLiveClassPackageFromThePageIsKept() throws Exception {
        FragmentActivity page = page();
        Map<String, Object> liveClass = new HashMap<>();
        liveClass.put("title", "Daily current affairs live");
        liveClass.put("thumbnail", "https://example.com/live.png");
        liveClass.put("packageId", 8901);
        liveClass.put("expiry", System.currentTimeMillis() + 86_400_000L);
        dart(page).invokeMethod("saveLiveClassPackage", liveClass);
        MyPackages kept = null;
        for (int i = 0; i < 40 && kept == null; i++) {
            Host.idle();
            kept = ContentDatabase.getInstance().getMyPackage(8901, true);
        }
        assertNotNull(kept);
        assertEquals("Daily current affairs live", kept.getTitle());
    }

    /** The page's "open" calls start the native screens: a comprehensive package, a bought course, the orders list. */
    @Test
    public void thePageOpensTheNativeScreens() throws Exception {
        FragmentActivity page = page();
        Map<String, String> pack = new HashMap<>();
        pack.put("packageId", "9001");
        pack.put("title", "Bank Clerk combo");
        pack.put("categories", "VIDEOS, EBOOKS");
        dart(page).invokeMethod("openComprehensivePackage", pack);
        Host.idle();
        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ComprehensivePackageActivity.class.getName(), started.getComponent().getClassName());

        Map<String, String> course = new HashMap<>();
        course.put("packageId", "9101");
        course.put("title", "Quant and reasoning video course");
        course.put("thumbnail", "");
        course.put("categories", "VIDEOS");
        course.put("needsToSync", "false");
        dart(page).invokeMethod("navigateToListingOldView", course);
        Host.idle();
        started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(9101, started.getIntExtra("PARENT_PACKAGE_ID", 0));

        dart(page).invokeMethod("openMyOrdersList", null);
        started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MyOrdersListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(R.id.ebooks, started.getIntExtra("in_navigation_id", 0));
    }

    /**
     * Downloads the course video as the page asks (its reply: downloading), running the download service until it is
     * done; its media address.
     */
    public static String download(FragmentActivity page, String videoId, String title) throws Exception {
        // A network the system has validated, as downloads wait for one.
        ConnectivityManager connectivity = page.getApplicationContext().getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);

        String url = Host.server().baseUrl() + "/api/videos/media/" + videoId + ".mp4";
        Map<String, Object> video = new HashMap<>();
        video.put("url", url);
        // The stub serves the media as a plain file: a DRM video names its provider, others are streamed as HLS.
        video.put("isDrmEnabled", true);
        video.put("drmProviderId", 1);
        video.put("isLiveClass", false);
        video.put("packageId", 5103);
        video.put("classId", videoId);
        video.put("videoTitle", title);
        video.put("packageTitle", "Bank Clerk Video Course");
        video.put("expiryDate", System.currentTimeMillis() + 86_400_000L);
        video.put("duration", 810);
        AtomicReference<Object> reply = new AtomicReference<>();
        dart(page).invokeMethod("startDownloadFromNative", video, answer(reply));
        Download download = null;
        for (int i = 0; i < 60 && (download == null || download.state != Download.STATE_COMPLETED); i++) {
            Host.idle();
            Host.runServices();
            download = DrmHelper.getInstance(page).getDownload(Uri.parse(url));
        }
        assertEquals(Boolean.TRUE, reply.get());
        assertNotNull(download);
        assertEquals(Download.STATE_COMPLETED, download.state);
        return url;
    }

    /** The Flutter page (FlutterNavigationActivity hosting it), its channel served by FlutterEmbedManager. */
    public static FragmentActivity page() {
        return (FragmentActivity) Host.launch(new Intent(MainApp.getInstance(), FlutterNavigationActivity.class));
    }

    /** The Dart side's end of the page's channel. */
    public static MethodChannel dart(FragmentActivity page) {
        FlutterMyContentFragment fragment = (FlutterMyContentFragment) page.getSupportFragmentManager().findFragmentById(R.id.flutterFragment);
        return new MethodChannel(fragment.provideFlutterEngine(page).getDartExecutor().getBinaryMessenger(), "native_activity");
    }

    /** A new user of the stub server, signed in on the app (its token kept as the login keeps it). */
    public static void signUp(String email) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Host.server().baseUrl() + "/user/register"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"" + email + "\",\"providerName\":\"email\",\"sec\":\"pass1234\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        MainApp.getInstance().saveString("cptoken", JsonParser.parseString(r.body()).getAsJsonObject().get("jwtToken").getAsString());
    }

    /** The page's question: which of these e-books of package 8800 are not downloaded. */
    @SuppressWarnings("unchecked")
    private static List<Integer> missingEbooks(FragmentActivity page, Integer... ids) throws Exception {
        Map<String, Object> ask = new HashMap<>();
        ask.put("packageId", 8800);
        ask.put("ebookIds", new ArrayList<>(Arrays.asList(ids)));
        AtomicReference<Object> reply = new AtomicReference<>();
        dart(page).invokeMethod("fetchDownloadedEbooks", ask, answer(reply));
        for (int i = 0; i < 40 && reply.get() == null; i++) {
            Host.idle();
        }
        return (List<Integer>) ((Map<String, Object>) reply.get()).get("ebookIds");
    }

    private static List<EbookDownloadItem> waitForEbooks(String packageId, int count) {
        List<EbookDownloadItem> ebooks = ContentDatabase.getInstance().getEbooks(packageId);
        for (int i = 0; i < 40 && ebooks.size() != count; i++) {
            Host.idle();
            ebooks = ContentDatabase.getInstance().getEbooks(packageId);
        }
        assertEquals(count, ebooks.size());
        return ebooks;
    }

    /** A reply handler that keeps the answer. */
    private static MethodChannel.Result answer(AtomicReference<Object> reply) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.set(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.set(new AssertionError(errorCode + ": " + errorMessage));
            }

            @Override
            public void notImplemented() {
                reply.set(new AssertionError("not implemented"));
            }
        };
    }
}
