package com.cynerix.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.cynerix.ComposeTree;
import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.payment.BuyNowController;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The purchase screen of a pass bought outside a product page: it opens the payment sheet of the product set on
 * the buy-now controller; Google Play, which this device does not have, ends the purchase and nothing is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseBridgeTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void passPurchaseThroughGooglePlayEndsUnpaid() throws Exception {
        StoreSession.homeAsNewUser(server, "passbuyer@example.com");
        // What TestPassHelper.navigateToPurchaseFlow does: the controller holds the product, then the bridge opens.
        BuyNowController controller = BuyNowController.getInstance();
        controller.reset();
        controller.setProduct(new Gson().fromJson(
                "{\"id\":7101,\"title\":\"Banking Exams Complete Course\",\"price\":999,\"androidPrice\":999}", StoreProductData.class));
        Activity bridge = Host.launch(new Intent(RuntimeEnvironment.getApplication(), PurchaseBridgeActivity.class)
                .putExtra("mainPackageId", 7101).putExtra("source_screen", "test_pass"));
        Host.idle();

        ComposeTree.waitForText(bridge, "Continue");
        ComposeTree.clickText(bridge, "Continue");
        ComposeTree.waitForText(bridge, "Google Pay");
        ComposeTree.clickText(bridge, "Google Pay");
        Host.idle();

        assertEquals("Some error occurred on Google Play.", ShadowToast.getTextOfLatestToast());
        assertFalse(MainApp.getInstance().getAppComponent().getApiService().getIsPaid("api/v2/users/isPaid").blockingFirst().getPaid());
    }
}
