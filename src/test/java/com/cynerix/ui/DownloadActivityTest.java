package com.cynerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.cynerix.Host;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.feature.myContent.ui.core.fragment.MyContentFragment;
import com.cynerix.manager.DownloadManager2;
import com.cynerix.modules.downloadEbooks.ui.ebooks.EBookDownloadListActivity;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.pdf.ui.PDFViewActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** My Content's downloads: the e-books row opens the downloads screen at its tab, with the courses whose e-books are on the device. */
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
    public void aDownloadedEbookOpensOfflineInTheReaderOnceThePolicyIsAccepted() throws Exception {
        HomeActivity home = (HomeActivity) StoreSession.homeAsNewUser(server, "downloads-open@example.com");
        File file = downloadEbook("downloads-open@example.com");
        Activity downloads = openEbooksRow(home);
        ((View) Host.waitForText(downloads, "Bank Clerk Quant E-books").getParent().getParent()).performClick();

        Intent list = Shadows.shadowOf(downloads).getNextStartedActivity();
        assertEquals(EBookDownloadListActivity.class.getName(), list.getComponent().getClassName());
        Activity ebooks = Host.launch(list);
        ((View) Host.waitForText(ebooks, "Bank Clerk Quant E-book").getParent().getParent()).performClick();
        Host.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        Intent reader = Shadows.shadowOf(ebooks).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("offline", reader.getStringExtra("pdf_launch_mode"));
        assertEquals(file.getName(), reader.getStringExtra("file_name"));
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
        ContentDatabase.getInstance().getDB().insert("t_packages_ebooks", null, course);
        ContentValues ebook = new ContentValues();
        ebook.put("_id", "7001");
        ebook.put("p_id", "5104");
        ebook.put("_title", "Bank Clerk Quant E-book");
        ebook.put("file_path", file.getName());
        ebook.put("download_id", id);
        ContentDatabase.getInstance().getDB().insert("t_ebooks", null, ebook);
        ContentValues record = new ContentValues();
        record.put("content_id", "7001");
        record.put("p_id", "5104");
        record.put("content_name", "Ebook");
        record.put("download_id", id);
        record.put("file_name", "7001");
        ContentDatabase.getInstance().getDB().insert("t_content_download", null, record);
        return file;
    }

    private static Activity openEbooksRow(HomeActivity home) {
        MyContentFragment fragment = new MyContentFragment();
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content_container, fragment).commitNow();
        Host.idle();
        fragment.getView().findViewById(R.id.tv3).performClick();
        Host.idle();
        ((View) Host.waitForText(home, home.getString(R.string.ebooks)).getParent()).performClick();
        return Host.launch(Shadows.shadowOf(home).getNextStartedActivity());
    }
}
