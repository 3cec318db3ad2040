package com.cynerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cynerix.Host;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.feature.myContent.ui.core.fragment.MyContentFragment;
import com.cynerix.manager.DownloadManager2;
import com.cynerix.modules.downloadEbooks.ui.ebooks.EBookDownloadListActivity;
import com.cynerix.modules.downloadVideos.ui.videos.VideoDownloadActivity;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.storefront.ui.StorefrontEBookListActivity;
import com.cynerix.modules.videos.CourseDetailTest;
import com.cynerix.modules.videos.internal.DrmHelper;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.ui.CourseDetailActivity;
import com.cynerix.modules.videos.ui.VideoActivity;
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager;
import com.cynerix.stubserver.StubServer;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.Download;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** My Content's downloads: a row opens the downloads screen at its tab, with the courses whose e-books or videos are on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class DownloadActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void ebooksRowShowsTheDownloadedCourseAndDeleteRemovesItsFiles() throws Exception {
        HomeActivity home = (HomeActivity) StoreSession.homeAsNewUser(server, "downloads@example.com");
        File file = downloadEbook("downloads@example.com");

        Activity downloads = openEbooksRow(home);
        assertTrue(downloads instanceof DownloadActivity);
        assertEquals(2, ((ViewPager2) downloads.findViewById(R.id.viewPager)).getCurrentItem());
        TextView course = Host.waitForText(downloads, "Bank Clerk Quant E-books");
        assertNotNull(course);

        View row = (View) course.getParent().getParent();
        row.findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 20 && file.exists(); i++) {
            Host.idle();
        }
        assertFalse(file.exists());
        assertTrue(ContentDatabase.getInstance().getDownloadedPackageList().isEmpty());
    }

    @Test
    public void aBoughtEbookDownloadedFromItsListShowsInTheTab() throws Exception {
        HomeActivity home = (HomeActivity) StoreSession.homeAsNewUser(server, "downloads-list@example.com");
        downloadFromList(home, "downloads-list@example.com");

        // The list kept the bought package among the user's content on the server.
        String viewed = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create(server.baseUrl() + "/api/api/v1/my-content/recently-viewed"))
                .header("X-JWT-Token", MainApp.getInstance().getUserToken()).build(), HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(viewed, viewed.contains("5104"));
        Activity downloads = openEbooksRow(home);
        assertNotNull(Host.waitForText(downloads, "Bank Clerk Quant E-book"));
    }

    @Test
    public void aDownloadedEbookOpensOfflineInTheReaderOnceThePolicyIsAccepted() throws Exception {
        HomeActivity home = (HomeActivity) StoreSession.homeAsNewUser(server, "downloads-open@example.com");
        downloadFromList(home, "downloads-open@example.com");
        Activity downloads = openEbooksRow(home);
        ((View) Host.waitForText(downloads, "Bank Clerk Quant E-book").getParent().getParent()).performClick();

        Intent list = Shadows.shadowOf(downloads).getNextStartedActivity();
        assertEquals(EBookDownloadListActivity.class.getName(), list.getComponent().getClassName());
        Activity ebooks = Host.launch(list);
        ((View) Host.waitForText(ebooks, "Bank Clerk Quant E-book").getParent().getParent()).performClick();
        Host.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        Intent reader = Shadows.shadowOf(ebooks).getNextStartedActivity();
        assertEquals("offline", reader.getStringExtra("pdf_launch_mode"));
        PDFView pdf = Host.launch(reader).findViewById(R.id.pdfView);
        for (int i = 0; i < 40 && pdf.getPageCount() == 0; i++) {
            Host.idle();
        }
        assertEquals(3, pdf.getPageCount());
    }

    @Test
    public void videosRowShowsTheCourseOfADownloadedVideoAndDeleteRemovesTheDownload() throws Exception {
        HomeActivity home = (HomeActivity) StoreSession.homeAs(server, "demo@example.com", "demo1234");
        StubServer.grantPackage("demo@example.com", "9101");
        // The course screen keeps the course it shows; a video of it is then downloaded as the video screens do.
        Host.launch(new Intent(home, CourseDetailActivity.class).putExtra("INTENT_PACKAGE_ID", 9101)
                .putExtra("contentType", false).putExtra("already_purchased", true).putExtra("courseName", "Quant Foundation"));
        Uri video = downloadVideo(home, "rv101", "Percentage basics", false);

        Activity downloads = openRow(home, home.getString(R.string.videos_space));
        assertEquals(1, ((ViewPager2) downloads.findViewById(R.id.viewPager)).getCurrentItem());
        TextView course = Host.waitForText(downloads, "Quant Foundation");
        assertNotNull(course);
        ((View) course.getParent().getParent()).findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 40 && DrmHelper.getInstance(home).getDownload(video) != null; i++) {
            Host.idle();
            Host.runServices();
        }
        assertNull(DrmHelper.getInstance(home).getDownload(video));
    }

    @Test
    public void aCourseRowOpensItsDownloadedVideosWhichPlayFromTheDownloadAndDeleteRemovesIt() throws Exception {
        HomeActivity home = (HomeActivity) StoreSession.homeAsNewUser(server, "downloads-videos@example.com");
        StubServer.grantPackage("downloads-videos@example.com", "9101");
        Host.launch(new Intent(home, CourseDetailActivity.class).putExtra("INTENT_PACKAGE_ID", 9101)
                .putExtra("contentType", false).putExtra("already_purchased", true).putExtra("courseName", "Quant Foundation"));
        Uri video = downloadVideo(home, "rv102", "Successive percentages", false);

        Activity downloads = openRow(home, home.getString(R.string.videos_space));
        ((View) Host.waitForText(downloads, "Quant Foundation").getParent().getParent()).performClick();
        Intent intent = Shadows.shadowOf(downloads).getNextStartedActivity();
        assertEquals(VideoDownloadActivity.class.getName(), intent.getComponent().getClassName());
        VideoDownloadActivity videos = (VideoDownloadActivity) Host.launch(intent);
        View row = (View) Host.waitForText(videos, "Successive percentages").getParent().getParent();

        // A tap hands the player the downloaded item (the media are stand-in bytes, so it plays nothing)
        row.performClick();
        MediaItem item = videos.getPlayer().getCurrentMediaItem();
        assertEquals(video, item.localConfiguration.uri);
        assertEquals(DrmHelper.getInstance(home).getDownload(video).request.id, item.mediaId);

        row.findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View list = videos.findViewById(R.id.recyclerView);
        for (int i = 0; i < 40 && (DrmHelper.getInstance(home).getDownload(video) != null
                || Host.findText(list, "Successive percentages") != null); i++) {
            Host.idle();
            Host.runServices();
            Thread.sleep(20);
        }
        assertNull(DrmHelper.getInstance(home).getDownload(video));
        assertNull(Host.findText(list, "Successive percentages"));
    }

    /**
     * A bought course whose package allows downloads: the player, opened from the course's chapter, offers the
     * download; the video, downloaded from there, is on the device and its course lists under Downloads › Videos.
     */
    @Test
    public void thePlayerOffersTheDownloadOfABoughtCourseWhichThenListsUnderVideos() throws Exception {
        HomeActivity home = (HomeActivity) StoreSession.homeAsNewUser(server, "downloads-player@example.com");
        StubServer.grantPackage("downloads-player@example.com", "9101");
        validateNetwork(home);
        Activity course = Host.launch(new Intent(home, CourseDetailActivity.class).putExtra("INTENT_PACKAGE_ID", 9101)
                .putExtra("contentType", false).putExtra("already_purchased", true).putExtra("courseName", "Quant Foundation"));
        CourseDetailTest.loadedChapters(course).getChildAt(1).performClick();
        Host.idle();
        VideoActivity player = org.robolectric.Robolectric.buildActivity(VideoActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        CourseDetailTest.videoRow(player, "Ratio and proportion").performClick();
        // The video plays: the control under the player shows, offering its download.
        View control = player.findViewById(R.id.lcs).findViewById(R.id.video_download);
        View icon = control.findViewById(R.id.imageView);
        for (int i = 0; i < 10 && !"R.drawable.ic_video_download".equals(icon.getTag()); i++) {
            Host.idle();
        }
        assertEquals("R.drawable.ic_video_download", icon.getTag());
        assertEquals(View.VISIBLE, control.getVisibility());

        // A device with room for the download.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        control.performClick();
        Uri url = Uri.parse(server.baseUrl() + "/api/videos/media/rv103.m3u8");
        Download download = null;
        for (int i = 0; i < 20 && (download == null || download.state != Download.STATE_COMPLETED); i++) {
            Host.idle();
            Host.runServices();
            Thread.sleep(50);
            download = DrmHelper.getInstance(home).getDownload(url);
        }
        assertEquals(Download.STATE_COMPLETED, download.state);

        Activity downloads = openRow(home, home.getString(R.string.videos_space));
        assertNotNull(Host.waitForText(downloads, "Quant Foundation"));
    }

    /**
     * A downloaded DRM video whose licence has under 300 s left (the device's DRM finds no time on the key set kept
     * with the download) does not play offline: the expired dialog shows and the player gets nothing.
     */
    @Test
    public void offlineADrmDownloadWhoseLicenceRunsOutDoesNotPlay() throws Exception {
        HomeActivity home = (HomeActivity) StoreSession.homeAsNewUser(server, "downloads-drm@example.com");
        StubServer.grantPackage("downloads-drm@example.com", "9101");
        Host.launch(new Intent(home, CourseDetailActivity.class).putExtra("INTENT_PACKAGE_ID", 9101)
                .putExtra("contentType", false).putExtra("already_purchased", true).putExtra("courseName", "Quant Foundation"));
        Uri video = downloadVideo(home, "rv103", "Ratio and proportion", true);
        Download download = DrmHelper.getInstance(home).getDownload(video);
        DrmHelper.getInstance(home).redownload(download.request.copyWithKeySetId("licence-rv103".getBytes()));
        for (int i = 0; i < 60 && (download.request.keySetId == null || download.state != Download.STATE_COMPLETED); i++) {
            Host.idle();
            Host.runServices();
            download = DrmHelper.getInstance(home).getDownload(video);
        }
        assertEquals(Download.STATE_COMPLETED, download.state);
        ConnectivityManager connectivity = home.getApplicationContext().getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);

        Activity downloads = openRow(home, home.getString(R.string.videos_space));
        ((View) Host.waitForText(downloads, "Quant Foundation").getParent().getParent()).performClick();
        VideoDownloadActivity videos = (VideoDownloadActivity) Host.launch(Shadows.shadowOf(downloads).getNextStartedActivity());
        ((View) Host.waitForText(videos, "Ratio and proportion").getParent().getParent()).performClick();
        Host.idle();

        Dialog expired = ShadowDialog.getLatestDialog();
        assertTrue(expired != null && expired.isShowing());
        assertEquals(videos.getString(R.string.downloaded_video_expired),
                ((TextView) expired.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, videos.getPlayer().getMediaItemCount());

        DrmHelper.getInstance(home).removeDownload(video);
        for (int i = 0; i < 40 && DrmHelper.getInstance(home).getDownload(video) != null; i++) {
            Host.idle();
            Host.runServices();
        }
    }

    private Uri downloadVideo(Activity home, String videoId, String title, boolean drm) throws Exception {
        validateNetwork(home);
        String url = server.baseUrl() + "/api/videos/media/" + videoId + ".mp4";
        VideoItem item = new Gson().fromJson("{\"id\":\"" + videoId + "\",\"title\":\"" + title + "\",\"packageId\":\"9101\",\"videoUrl\":\"" + url + "\"" + (drm ? ",\"drmProvider\":1" : "") + "}", VideoItem.class);
        DrmHelper.getInstance(home).startDownload(home, null, MediaItem.fromUri(url), item);
        Download download = null;
        for (int i = 0; i < 60 && (download == null || download.state != Download.STATE_COMPLETED); i++) {
            Host.idle();
            Host.runServices();
            Thread.sleep(50);
            download = DrmHelper.getInstance(home).getDownload(Uri.parse(url));
        }
        assertEquals(Download.STATE_COMPLETED, download.state);
        return Uri.parse(url);
    }

    /** A network the system has validated, as downloads wait for one. */
    private static void validateNetwork(Activity home) {
        ConnectivityManager connectivity = home.getApplicationContext().getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
    }

    /** The bought bundle's e-book package opened as its dashboard card opens it, its e-book downloaded with the row's button. */
    private static void downloadFromList(HomeActivity home, String email) {
        StubServer.grantPackage(email, "5001");
        // the database outlives a test: this user's download starts afresh
        ContentDatabase.getInstance().deleteEbooksOfPackage("5104");
        ContentDatabase.getInstance().deleteDownloadEntry("7001", "Ebook");
        Activity list = Host.launch(new Intent(home, StorefrontEBookListActivity.class)
                .putExtra("INTENT_PACKAGE_ID", "5104").putExtra("INTENT_PACKAGE_NAME", "Bank Clerk Quant E-book")
                .putExtra("INTENT_PARENT_PACKAGE_ID", "5001").putExtra("already_purchased", true)
                .putExtra("child_already_purchased", true));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        View row = null;
        for (int i = 0; i < 20 && row == null; i++) {
            Host.idle();
            for (int r = 0; r < rows.getChildCount(); r++) {
                if (Host.findText(rows.getChildAt(r), "Bank Clerk Quant E-book") != null) {
                    row = rows.getChildAt(r);
                }
            }
        }
        row.findViewById(R.id.lay_download).performClick();
        for (int i = 0; i < 30 && !ContentDatabase.getInstance().isDownloadCompleted("7001", "Ebook"); i++) {
            Host.idle();
        }
    }

    /** A bought course's e-book as the store leaves it downloaded: the file through the app's downloader, then its rows. */
    private static File downloadEbook(String email) {
        StubServer.grantPackage(email, "5104");
        File file = FileDownloadManager.getFile(FileDownloadManager.getFileName("5104", "7001"));
        int id = DownloadManager2.INSTANCE.startDownload(AppConfig.BASE_URL + "api/v1/my-content/ebook-file?fileName=5104_7001_2",
                file.getPath(), "5104".hashCode());
        for (int i = 0; i < 20 && !file.exists(); i++) {
            Host.idle();
        }
        assertTrue(file.exists());

        ContentDatabase.getInstance().getDownloadedPackageList();
        ContentValues course = new ContentValues();
        course.put("p_id", "5104");
        course.put("_title", "Bank Clerk Quant E-books");
        course.put("user_id", MainApp.getInstance().getUserId());
        // each replaces the row an earlier test of this JVM left (the database outlives a test)
        ContentDatabase.getInstance().getDB().insertWithOnConflict("t_packages_ebooks", null, course, SQLiteDatabase.CONFLICT_REPLACE);
        ContentValues ebook = new ContentValues();
        ebook.put("_id", "7001");
        ebook.put("p_id", "5104");
        ebook.put("_title", "Bank Clerk Quant E-book");
        ebook.put("file_path", file.getName());
        ebook.put("download_id", id);
        ContentDatabase.getInstance().getDB().insertWithOnConflict("t_ebooks", null, ebook, SQLiteDatabase.CONFLICT_REPLACE);
        ContentValues record = new ContentValues();
        record.put("content_id", "7001");
        record.put("p_id", "5104");
        record.put("content_name", "Ebook");
        record.put("download_id", id);
        record.put("file_name", "7001");
        ContentDatabase.getInstance().getDB().insertWithOnConflict("t_content_download", null, record, SQLiteDatabase.CONFLICT_REPLACE);
        return file;
    }

    private static Activity openEbooksRow(HomeActivity home) {
        return openRow(home, home.getString(R.string.ebooks));
    }

    /** My Content's downloads, the row of that title tapped. */
    private static Activity openRow(HomeActivity home, String title) {
        MyContentFragment fragment = new MyContentFragment();
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content_container, fragment).commitNow();
        Host.idle();
        fragment.getView().findViewById(R.id.tv3).performClick();
        Host.idle();
        TextView row = Host.findText(fragment.getView(), title);
        for (int i = 0; i < 20 && row == null; i++) {
            Host.idle();
            row = Host.findText(fragment.getView(), title);
        }
        ((View) row.getParent()).performClick();
        return Host.launch(Shadows.shadowOf(home).getNextStartedActivity());
    }
}
