package com.cynerix.modules.paidcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.paidcontent.pdf.PaidPdfChaptersActivity;
import com.cynerix.modules.paidcontent.pdf.PaidPdfListActivity;
import com.cynerix.modules.paidcontent.storage.PaidContentStorage;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.PaidContentRoutes;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

/**
 * The pre-loaded paid course's PDFs: a subject's chapters list (PaidPdfChaptersActivity), a chapter's PDFs
 * (PaidPdfListActivity) and a PDF opened over the list, once the server confirmed the activated course.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidPdfTest {
    private static final String UID = "UID-PDF-1";

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void aConfirmedCourseListsItsChaptersAndOpensAPdf() throws Exception {
        StoreSession.homeAs(Host.server(), "demo@example.com", "demo1234");
        PaidContentRoutes.issueCourse(UID, LocalDate.now().plusDays(30));
        // What the course's activation leaves on the device, and the course's files.
        MainApp.getInstance().getSharedPref().edit().putString("paid_content_current_uid", UID)
                .putString("paid_content_user_data_" + UID, "{\"ui\":\"" + UID + "\",\"pk\":\"5103\",\"activated\":true}").commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = PaidContentStorage.getCourseDir();
        assertTrue(new File(dir, "reasoning").mkdirs());
        Files.write(new File(dir, "manifest.json").toPath(), ("{\"ver\":\"1\",\"course\":{\"courseName\":\"Bank PO\",\"pdf\":"
                + "{\"subjects\":[{\"name\":\"Reasoning\",\"chapters\":[{\"name\":\"Puzzles\",\"pdfs\":"
                + "[{\"name\":\"Puzzle set 1\",\"path\":\"reasoning/set1.pdf\"}]},{\"name\":\"Syllogism\",\"pdfs\":[]}]}]}}}")
                .getBytes(StandardCharsets.UTF_8));
        try (InputStream in = new URL(Host.server().baseUrl() + "/files/pdf/cs1.pdf").openStream()) {
            Files.write(new File(dir, "reasoning/set1.pdf").toPath(), in.readAllBytes());
        }
        Intent chaptersIntent = new Intent(RuntimeEnvironment.getApplication(), PaidPdfChaptersActivity.class)
                .putExtra("in_pc_subject", "Reasoning");

        // Not yet confirmed by the server: the course's files stay closed.
        Activity refused = Host.launch(chaptersIntent);
        for (int i = 0; i < 40 && refused.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            Host.idle();
        }
        assertNull(((RecyclerView) refused.findViewById(R.id.recyclerView)).getAdapter());
        assertEquals(refused.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        PaidContentManager.sync();
        for (int i = 0; i < 40 && !PaidContentManager.isAccessible(); i++) {
            Host.idle();
        }
        Activity chapters = Host.launch(chaptersIntent);
        assertNotNull(Host.waitForText(chapters, "Syllogism"));
        assertEquals("2 sections", String.valueOf(((PaidPdfChaptersActivity) chapters).getSupportActionBar().getSubtitle()));

        ((View) Host.waitForText(chapters, "Puzzles").getParent()).performClick();
        Intent listIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(PaidPdfListActivity.class.getName(), listIntent.getComponent().getClassName());
        Activity list = Host.launch(listIntent);
        Host.waitForText(list, "Puzzle set 1").performClick();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(Host.findText(popup.getContentView(), "Puzzle set 1"));
        PDFView pdfView = popup.getContentView().findViewById(R.id.pdfView);
        for (int i = 0; i < 40 && pdfView.getPageCount() == 0; i++) {
            Host.idle();
        }
        assertEquals(2, pdfView.getPageCount());
    }
}
