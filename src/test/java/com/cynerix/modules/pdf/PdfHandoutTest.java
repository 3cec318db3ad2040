package com.cynerix.modules.pdf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Handouts: a live class's PDF opens in PDFActivity, online from its link, or from the copy saved earlier. */
@RunWith(RobolectricTestRunner.class)
public class PdfHandoutTest {
    private static String link;

    @BeforeClass
    public static void startServer() throws Exception {
        link = Host.server().baseUrl() + "/files/pdf/cs1.pdf";
    }

    /** The intent PDFActivity.start builds for the live class screen. */
    private static Intent handout(String title) {
        return new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class)
                .putExtra(PDFActivity.Companion.getLinkKey(), link)
                .putExtra(PDFActivity.Companion.getFileNameKey(), "cs1.pdf")
                .putExtra(PDFActivity.Companion.getFileTitleKey(), title);
    }

    @Test
    public void aHandoutNotSavedOpensFromItsLink() {
        Activity pdf = Host.launch(handout("Class notes 1"));
        WebView web = (WebView) ((ViewGroup) pdf.findViewById(R.id.webViewContainer)).getChildAt(0);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertEquals(0, ((ViewFlipper) pdf.findViewById(R.id.viewFlipper)).getDisplayedChild());
    }

    @Test
    public void aSavedHandoutOpensFromTheDevice() throws Exception {
        try (InputStream in = new URL(link).openStream()) {
            Files.write(FileDownloadManager.getFile("Class notes 2.pdf", true).toPath(), in.readAllBytes());
        }
        Activity pdf = Host.launch(handout("Class notes 2"));
        PDFView view = pdf.findViewById(R.id.pdfView);
        for (int i = 0; i < 40 && view.getPageCount() == 0; i++) {
            Host.idle();
        }
        assertEquals(1, ((ViewFlipper) pdf.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals(2, view.getPageCount());
        assertEquals(View.GONE, pdf.findViewById(R.id.progressLoader).getVisibility());
    }
}
