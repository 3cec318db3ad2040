package com.cynerix.modules.epubreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.manager.DownloadManager2;
import com.cynerix.modules.capsule.CapsuleListActivity;
import com.cynerix.modules.capsule.CapsuleViewHolder;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.ServerSocket;
import java.time.Duration;

/** A capsule that comes with its PDF opens, from the drawer's capsule list, in the PDF reader, which downloads it. */
@RunWith(RobolectricTestRunner.class)
public class PdfCapsuleTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void drawerCapsuleWithPdfOpensInThePdfReader() throws Exception {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        Activity home = Host.launch();

        home.findViewById(R.id.nav_home_power_capsules).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity list = Host.launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(list instanceof CapsuleListActivity);

        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < 20 && recycler.getAdapter() == null; i++) {
            Host.idle();
        }
        CapsuleViewHolder row = row(recycler);
        row.itemView.performClick();
        Intent reader = null;
        for (int i = 0; i < 40 && reader == null; i++) {
            Host.runServices();
            Host.idle();
            row = row(recycler);
            if (row.progressBar.getVisibility() != View.VISIBLE) {
                row.itemView.performClick();
                reader = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        AppCompatActivity book = (AppCompatActivity) Host.launch(reader);
        assertTrue(book.getSupportFragmentManager().findFragmentById(R.id.fragment_epub_reader) instanceof EPDFReaderFragment);
        assertEquals("Banking awareness capsule", ((TextView) book.findViewById(R.id.titleText)).getText().toString());
        PDFView pdf = book.findViewById(R.id.pdfView);
        for (int i = 0; i < 40 && pdf.getPageCount() == 0; i++) {
            Host.idle();
        }
        assertEquals(2, pdf.getPageCount());
        assertEquals(View.GONE, book.findViewById(R.id.loader).getVisibility());
        try (Cursor read = ContentDatabase.getInstance().queryById("t_capsule", "cs1")) {
            assertEquals(1, read.getInt(read.getColumnIndex("_read")));
        }

        // a second tap while it downloads cancels it: nothing is kept
        View download = book.findViewById(R.id.downloadBtn);
        try (ServerSocket silent = new ServerSocket(0)) {
            // the downloader's two threads wait on a server that never answers, so the PDF's download waits its turn
            for (int i = 0; i < 2; i++) {
                DownloadManager2.INSTANCE.startDownload("http://127.0.0.1:" + silent.getLocalPort() + "/" + i, book.getCacheDir() + "/held" + i, 0);
            }
            download.performClick();
            download.performClick();
        }
        Host.idle();
        assertEquals(View.VISIBLE, download.getVisibility());
        assertFalse(FileDownloadManager.getFile(FileDownloadManager.getFileName("Banking awareness capsule", "cs1"), true).exists());

        // download keeps the PDF on the device and records it
        download.performClick();
        for (int i = 0; i < 40 && download.getVisibility() == View.VISIBLE; i++) {
            Host.idle();
        }
        assertEquals(View.GONE, download.getVisibility());
        assertTrue(FileDownloadManager.getFile(FileDownloadManager.getFileName("Banking awareness capsule", "cs1"), true).length() > 0);
        try (Cursor saved = ContentDatabase.getInstance().queryById("t_capsule", "cs1")) {
            assertEquals(-19, saved.getInt(saved.getColumnIndex("dsPdf")));
        }
    }

    /** The first capsule row, below the list's toolbar spacer. */
    private static CapsuleViewHolder row(RecyclerView recycler) {
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 2000);
        for (int p = 0; p < recycler.getAdapter().getItemCount(); p++) {
            if (recycler.findViewHolderForAdapterPosition(p) instanceof CapsuleViewHolder row) {
                return row;
            }
        }
        return null;
    }
}
