package com.cynerix.modules.storefront;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.pdf.ui.PDFViewActivity;
import com.cynerix.modules.storefront.ui.StorefrontEBookListActivity;
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * E-books: a bought package's e-book list (the product page's openEbookList) opens an e-book to read once the
 * policy is accepted and downloads it; an unbought package's e-books stay locked.
 */
@RunWith(RobolectricTestRunner.class)
public class EbookListTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    /** The intent ProductDetailActivity.openEbookList builds for the seed's e-book package. */
    private static Activity openList() {
        // as on a fresh device: no e-book list kept by an earlier test's user (the database outlives a test)
        ContentDatabase.getInstance().deleteEbooksOfPackage("5104");
        Activity list = Host.launch(new Intent(RuntimeEnvironment.getApplication(), StorefrontEBookListActivity.class)
                .putExtra("INTENT_PACKAGE_ID", "5104").putExtra("INTENT_PACKAGE_NAME", "Bank Clerk Quant E-book")
                .putExtra("already_purchased", true).putExtra("INTENT_PACKAGE_EXPIRE", false));
        Host.idle();
        return list;
    }

    /** The list row that shows the e-book's title, once the list has rows. */
    private static View ebookRow(Activity list) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < 20 && rows.getChildCount() == 0; i++) {
            Host.idle();
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Host.findText(rows.getChildAt(i), "Bank Clerk Quant E-book") != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the e-book's row, or its view of that id. */
    private static void tapEbook(Activity list, int viewId) {
        View row = ebookRow(list);
        assertNotNull(row);
        (viewId == View.NO_ID ? row : row.findViewById(viewId)).performClick();
        Host.idle();
    }

    @Test
    public void aBoughtPackagesEbookOpensOnlineAfterThePolicy() throws Exception {
        StoreSession.homeAsNewUser(server, "ebooks@example.com");
        StubServer.grantPackage("ebooks@example.com", "5001");
        Activity list = openList();

        tapEbook(list, View.NO_ID);
        DialogFragment policy = (DialogFragment) ((FragmentActivity) list).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("ebook_policy_dialog_fragment");
        ((AlertDialog) policy.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        Intent reader = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("online", reader.getStringExtra("pdf_launch_mode"));
        assertEquals("5104_7001_2", reader.getStringExtra("file_name"));
    }

    @Test
    public void aBoughtEbookDownloadsAndItsRowShowsItDownloaded() throws Exception {
        StoreSession.homeAsNewUser(server, "ebooks-download@example.com");
        StubServer.grantPackage("ebooks-download@example.com", "5001");
        Activity list = openList();

        tapEbook(list, R.id.lay_download);
        for (int i = 0; i < 30 && !ContentDatabase.getInstance().isDownloadCompleted("7001", "Ebook"); i++) {
            Host.idle();
        }

        assertTrue(ContentDatabase.getInstance().isDownloadCompleted("7001", "Ebook"));
        assertTrue(FileDownloadManager.getFile("5104_7001").length() > 0);
        assertEquals(View.VISIBLE, ebookRow(list).findViewById(R.id.iv_downloaded).getVisibility());
    }

    @Test
    public void anUnboughtPackagesEbookStaysLocked() throws Exception {
        StoreSession.homeAsNewUser(server, "ebooks-unpaid@example.com");
        Activity list = openList();

        tapEbook(list, View.NO_ID);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.purchase_the_product), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(list).getNextStartedActivity());
    }
}
