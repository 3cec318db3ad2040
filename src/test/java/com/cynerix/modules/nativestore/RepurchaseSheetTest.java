package com.cynerix.modules.nativestore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cynerix.ComposeTree;
import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.modules.nativestore.payment.MahaPackData;
import com.cynerix.modules.nativestore.popups.CheckoutFragment;
import com.cynerix.modules.nativestore.popups.RepurchaseOptionDialog;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The repurchase sheet of a product page: repurchasing goes through the page's own buy path and stays
 * unpaid; the Maha Pack button opens the Maha Packs that hold the package, as the server lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class RepurchaseSheetTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    private static ProductDetailActivity pageWithSheet(String email) throws Exception {
        StoreSession.homeAsNewUser(server, email);
        MainApp.getInstance().saveString("store_address", "{\"firstLine\":\"1 Main Road\",\"city\":\"Delhi\"}");
        ProductDetailActivity page = (ProductDetailActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("INTENT_PACKAGE_ID", 7101));
        Host.idle();
        // The Maha Packs holding the package, as the server answers them for the sheet.
        MahaPackData packs = MainApp.getInstance().getAppComponent().getGoldApi().getMahaPackData(7101).blockingFirst().getData();
        RepurchaseOptionDialog.Companion.newInstance(999, 1999, "Banking Exams Complete Course", new ArrayList<>(), true, 7101, packs, 7101)
                .show(page.getSupportFragmentManager(), "repurchase");
        Host.idle();
        return page;
    }

    @Test
    public void repurchaseGoesThroughTheBuyPathAndStaysUnpaid() throws Exception {
        ProductDetailActivity page = pageWithSheet("repurchase@example.com");
        ComposeTree.waitForText(page, "Repurchase");
        ComposeTree.clickText(page, "Repurchase");
        // The buy-now bar goes on to payment after its button delay.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.idle();

        // The buy-now bar's payment choice, for this package bought again.
        assertTrue(page.paymentHelper.isRepurchase());
        boolean checkout = false;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            checkout |= f instanceof CheckoutFragment && f.isAdded();
        }
        assertTrue(checkout);
        assertFalse(MainApp.getInstance().getAppComponent().getApiService().getIsPaid("api/v2/users/isPaid").blockingFirst().getPaid());
    }

    @Test
    public void mahaPackButtonListsThePacksHoldingThePackage() throws Exception {
        ProductDetailActivity page = pageWithSheet("mahapack@example.com");
        ComposeTree.waitForText(page, "Buy Maha Pack");
        ComposeTree.clickText(page, "Buy Maha Pack");
        Host.idle();

        Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
        Activity packs = Host.launch(opened);
        Host.idle();
        ComposeTree.waitForText(packs, "Banking Maha Pack");
        ComposeTree.waitForText(packs, "Banking and SSC Maha Pack");
    }
}
