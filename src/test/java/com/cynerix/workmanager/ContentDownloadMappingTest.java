package com.cynerix.workmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.ComposeTree;
import com.cynerix.Host;
import com.cynerix.app.DeviceSessionManager;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.logout.repo.db.LogoutDao;
import com.cynerix.modules.logout.repo.db.UserLogoutMapping;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.storefront.ui.StorefrontEBookListActivity;
import com.cynerix.modules.videos.internal.DrmHelper;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager;
import com.cynerix.stubserver.StubServer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.Download;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Download clean-up workers: a user's downloads stay on the device until four more users
 * have signed out there; then the sign-out's worker removes them (videos, e-book files) and what was
 * recorded of them. The signed-in start retries a cleaning that a sign-out left undone.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDownloadMappingTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void theFifthSignOutRemovesTheFirstUsersDownloads() throws Exception {
        ContentDatabase.getInstance().deleteEbooksOfPackage("5104");
        String first = server.baseUrl() + "/api/videos/media/rv101.mp4";
        String others = server.baseUrl() + "/api/videos/media/rv102.mp4";
        LogoutDao logoutDao = MainApp.getInstance().getAppComponent().goldAddaDatabase().getLogoutDao();
        for (int user = 1; user <= 5; user++) {
            String email = "dlmap-" + user + "@example.com";
            // what the sign-in screen keeps of the account
            MainApp.getInstance().getSharedPref().edit().putLong("cpuserid", 86000 + user).commit();
            Activity home = StoreSession.homeAsNewUser(server, email);
            StubServer.grantPackage(email, "9101");
            StubServer.grantPackage(email, "5001");
            if (user == 1) {
                downloadVideo(home, "rv101", first);
                downloadEbook();
            } else {
                downloadVideo(home, "rv102", others);
            }
            signOut((HomeActivity) home);
            for (int i = 0; i < 40 && !ids(logoutDao).contains(String.valueOf(86000 + user)) && user < 5; i++) {
                Host.idle();
            }
        }
        for (int i = 0; i < 60 && !(ids(logoutDao).contains("86005") && !ids(logoutDao).contains("86001")); i++) {
            Host.idle();
            Host.runServices();
        }
        for (int i = 0; i < 40 && DrmHelper.getInstance(MainApp.getInstance()).getDownload(Uri.parse(first)) != null; i++) {
            Host.idle();
            Host.runServices();
        }

        assertEquals(Arrays.asList("86002", "86003", "86004", "86005"), ids(logoutDao));
        assertNull(DrmHelper.getInstance(MainApp.getInstance()).getDownload(Uri.parse(first)));
        assertFalse(FileDownloadManager.getFile("5104_7001").exists());
        assertFalse(ContentDatabase.getInstance().isDownloadCompleted("7001", "Ebook"));
        assertTrue(ContentDatabase.getInstance().getVideoItems("86001").isEmpty());
        assertTrue(ContentDatabase.getInstance().getEbookDownloadItems("86001").isEmpty());
        // the other four users' video stays
        assertEquals(Download.STATE_COMPLETED, DrmHelper.getInstance(MainApp.getInstance()).getDownload(Uri.parse(others)).state);

        for (String userId : ids(logoutDao)) {
            ContentDatabase.getInstance().deleteContentMapping(userId);
            logoutDao.delete(userId);
        }
        DrmHelper.getInstance(MainApp.getInstance()).removeDownload(Uri.parse(others));
        Host.runServices();
        ContentDatabase.getInstance().deleteEbooksOfPackage("5104");
    }

    @Test
    public void theSignedInStartRemovesWhatASignOutLeft() throws Exception {
        // What six sign-outs whose cleaning failed leave: each user's e-book file, its record, the sign-out.
        LogoutDao logoutDao = MainApp.getInstance().getAppComponent().goldAddaDatabase().getLogoutDao();
        for (int user = 1; user <= 6; user++) {
            String userId = String.valueOf(87000 + user);
            File file = FileDownloadManager.getFile("dlsync_" + user);
            assertTrue(file.createNewFile());
            ContentDatabase.getInstance().addContentMapping(userId, "dlsync-" + user, "Ebook", null, "dlsync_" + user, null);
            logoutDao.insert(new UserLogoutMapping(userId, String.valueOf(1_700_000_000_000L + user)));
        }

        MainApp.getInstance().getSharedPref().edit().putLong("cpuserid", 87100).commit();
        StoreSession.homeAsNewUser(server, "dlmap-sync@example.com");
        for (int i = 0; i < 40 && ids(logoutDao).size() > 4; i++) {
            Host.idle();
        }

        assertEquals(Arrays.asList("87003", "87004", "87005", "87006"), ids(logoutDao));
        assertFalse(FileDownloadManager.getFile("dlsync_1").exists());
        assertFalse(FileDownloadManager.getFile("dlsync_2").exists());
        assertTrue(FileDownloadManager.getFile("dlsync_3").exists());
        assertTrue(ContentDatabase.getInstance().getEbookDownloadItems("87001").isEmpty());
        assertEquals(1, ContentDatabase.getInstance().getEbookDownloadItems("87003").size());

        for (String userId : ids(logoutDao)) {
            FileDownloadManager.deleteFile("dlsync_" + (Integer.parseInt(userId) - 87000));
            ContentDatabase.getInstance().deleteContentMapping(userId);
            logoutDao.delete(userId);
        }
    }

    /** The users signed out on this device, earliest first (Room reads off the main thread). */
    private static List<String> ids(LogoutDao logoutDao) throws Exception {
        return Executors.newSingleThreadExecutor().submit(logoutDao::getLogoutIds).get();
    }

    /** Starts the video's download as the video screens do and runs the download service until it is done. */
    private static void downloadVideo(Activity home, String videoId, String url) throws Exception {
        // A network the system has validated, as downloads wait for one.
        ConnectivityManager connectivity = home.getApplicationContext().getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        VideoItem video = new Gson().fromJson("{\"id\":\"" + videoId + "\",\"packageId\":\"9101\"}", VideoItem.class);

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
    }

    /** Downloads the bought package's e-book from its list (the product page's openEbookList). */
    private static void downloadEbook() {
        Activity list = Host.launch(new Intent(RuntimeEnvironment.getApplication(), StorefrontEBookListActivity.class)
                .putExtra("INTENT_PACKAGE_ID", "5104").putExtra("INTENT_PACKAGE_NAME", "Bank Clerk Quant E-book")
                .putExtra("already_purchased", true).putExtra("INTENT_PACKAGE_EXPIRE", false));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < 20 && rows.getChildCount() == 0; i++) {
            Host.idle();
        }
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Host.findText(rows.getChildAt(i), "Bank Clerk Quant E-book") != null) {
                row = rows.getChildAt(i);
            }
        }
        assertNotNull(row);
        row.findViewById(R.id.lay_download).performClick();
        for (int i = 0; i < 30 && !ContentDatabase.getInstance().isDownloadCompleted("7001", "Ebook"); i++) {
            Host.idle();
        }
        assertTrue(FileDownloadManager.getFile("5104_7001").length() > 0);
        list.finish();
    }

    /** The single-session dialog's "Log in", the app's sign-out; waits until the user is signed out. */
    private static void signOut(HomeActivity home) {
        DeviceSessionManager.INSTANCE.showDialog(home, "Pixel 7");
        Host.idle();
        ComposeTree.waitForText(home, "Pixel 7");
        ComposeTree.clickText(home, "Log in");
        for (int i = 0; i < 40 && MainApp.getInstance().getUserToken() != null; i++) {
            Host.idle();
        }
        assertNull(MainApp.getInstance().getUserToken());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
