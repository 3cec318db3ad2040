package com.cynerix.modules.storefront;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
import com.cynerix.modules.pdf.ui.PDFViewActivity;
import com.cynerix.modules.storefront.ui.StorefrontEBookListActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Job J51, e-books: a bought package's e-book list (the product page's openEbookList) opens an e-book to read once the policy is accepted. */
@RunWith(RobolectricTestRunner.class)
public class EbookListTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    /** The intent ProductDetailActivity.openEbookList builds for the seed's e-book package. */
    private static Activity openList() {
        Activity list = Host.launch(new Intent(RuntimeEnvironment.getApplication(), StorefrontEBookListActivity.class)
                .putExtra("INTENT_PACKAGE_ID", "5104").putExtra("INTENT_PACKAGE_NAME", "Bank Clerk Quant E-book")
                .putExtra("already_purchased", true).putExtra("INTENT_PACKAGE_EXPIRE", false));
        Host.idle();
        return list;
    }

    /** Taps the list row that shows the e-book's title. */
    private static void tapEbook(Activity list) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < 20 && rows.getChildCount() == 0; i++) {
            Host.idle();
        }
        View row = null;
        for (int i = 0; i < rows.getChildCount() && row == null; i++) {
            if (Host.findText(rows.getChildAt(i), "Bank Clerk Quant E-book") != null) {
                row = rows.getChildAt(i);
            }
        }
        assertNotNull(row);
        row.performClick();
        Host.idle();
    }

    @Test
    public void aBoughtPackagesEbookOpensOnlineAfterThePolicy() throws Exception {
        StoreSession.homeAsNewUser(server, "ebooks@example.com");
        StubServer.grantPackage("ebooks@example.com", "5001");
        Activity list = openList();

        tapEbook(list);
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
    public void anUnboughtPackagesEbookStaysLocked() throws Exception {
        StoreSession.homeAsNewUser(server, "ebooks-unpaid@example.com");
        Activity list = openList();

        tapEbook(list);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.purchase_the_product), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(list).getNextStartedActivity());
    }
}
