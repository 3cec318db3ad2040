package com.cynerix.modules.nativestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.cynerix.ComposeTree;
import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job J47 (buy now): buying through Google Play, which this device does not have, ends with nothing bought. */
@RunWith(RobolectricTestRunner.class)
public class BuyNowUnpaidTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void buyNowThroughGooglePlayEndsUnpaid() throws Exception {
        StoreSession.homeAsNewUser(server, "buynow@example.com");
        // A delivery address saved earlier, so the buy-now flow goes straight to the payment sheets.
        MainApp.getInstance().saveString("store_address", "{\"firstLine\":\"1 Main Road\",\"city\":\"Delhi\"}");
        Activity page = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("INTENT_PACKAGE_ID", 7101));
        Host.idle();

        page.findViewById(R.id.buy_now_button).performClick();
        Host.idle();
        ComposeTree.waitForText(page, "Continue");
        ComposeTree.clickText(page, "Continue");
        ComposeTree.waitForText(page, "Google Pay");
        ComposeTree.clickText(page, "Google Pay");
        Host.idle();

        assertEquals("Some error occurred on Google Play.", ShadowToast.getTextOfLatestToast());
        // The server has nothing bought for this buyer.
        assertFalse(MainApp.getInstance().getAppComponent().getApiService().getIsPaid("api/v2/users/isPaid").blockingFirst().getPaid());
    }
}
