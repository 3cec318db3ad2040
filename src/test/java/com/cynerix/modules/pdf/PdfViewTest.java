package com.cynerix.modules.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.pdf.ui.PDFViewActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager;
import com.cynerix.stubserver.StubServer;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

/** Read an e-book: the reader fetches the bought e-book's PDF from the server, shows its pages and keeps the page left at. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    /** The intent the store's e-book list builds for reading an e-book online. */
    private static Intent readOnline() {
        return new Intent(RuntimeEnvironment.getApplication(), PDFViewActivity.class)
                .putExtra("pdf_launch_mode", "online").putExtra("file_name", "5104_7001_2").putExtra("page_no", 0)
                .putExtra("ebook_name", "Bank Clerk Quant E-book").putExtra("parent_packge_id", "5001");
    }

    @Test
    public void aBoughtEbookOpensAndKeepsThePageLeftAt() throws Exception {
        StoreSession.homeAs(Host.server(), "demo@example.com", "demo1234");
        StubServer.grantPackage("demo@example.com", "5001");

        Activity reader = Host.launch(readOnline());
        PDFView pdf = reader.findViewById(R.id.pdfView);
        for (int i = 0; i < 40 && pdf.getPageCount() == 0; i++) {
            Host.idle();
        }
        assertEquals(3, pdf.getPageCount());
        assertEquals(View.GONE, reader.findViewById(R.id.progressBar).getVisibility());

        pdf.jumpTo(2);
        reader.onBackPressed();
        for (int i = 0; i < 40 && StubServer.ebookPage("demo@example.com", 7001) == null; i++) {
            Host.idle();
        }
        assertEquals(Integer.valueOf(2), StubServer.ebookPage("demo@example.com", 7001));
        assertEquals(2, ContentDatabase.getInstance().getLastReadPage("5104", "7001"));
    }

    @Test
    public void aDownloadedEbookOpensOffline() throws Exception {
        StoreSession.homeAs(Host.server(), "demo@example.com", "demo1234");
        StubServer.grantPackage("demo@example.com", "5001");
        // the file as the e-book download keeps it
        byte[] pdfFile = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Host.server().baseUrl()
                        + "/api/api/v1/my-content/ebook-file?fileName=5104_7001_2"))
                .header("X-JWT-Token", MainApp.getInstance().getUserToken()).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
        Files.write(FileDownloadManager.getFile("5104_7001.pdf").toPath(), pdfFile);

        Activity reader = Host.launch(new Intent(RuntimeEnvironment.getApplication(), PDFViewActivity.class)
                .putExtra("pdf_launch_mode", "offline").putExtra("file_name", "5104_7001.pdf").putExtra("page_no", 1));
        PDFView pdf = reader.findViewById(R.id.pdfView);
        for (int i = 0; i < 40 && pdf.getPageCount() == 0; i++) {
            Host.idle();
        }
        assertEquals(3, pdf.getPageCount());
        assertEquals(1, pdf.getCurrentPage());
    }

    @Test
    public void anEbookNotBoughtShowsTheErrorState() throws Exception {
        StoreSession.homeAsNewUser(Host.server(), "reader-not-bought@example.com");

        Activity reader = Host.launch(readOnline());
        View empty = reader.findViewById(R.id.emptyView);
        for (int i = 0; i < 40 && empty.getVisibility() != View.VISIBLE; i++) {
            Host.idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.pdfView).getVisibility());
        assertEquals(reader.getString(R.string.something_went_wrong), ((TextView) empty.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void backFromAnEbookOpenedByItsFilePathClosesTheReader() {
        // as the e-book download screen opens a downloaded file: its full path, no parent package
        Activity reader = Host.launch(new Intent(RuntimeEnvironment.getApplication(), PDFViewActivity.class)
                .putExtra("pdf_launch_mode", "offline").putExtra("page_no", 0)
                .putExtra("file_name", FileDownloadManager.getFile("notes_7001.pdf").getAbsolutePath()));
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
    }
}
