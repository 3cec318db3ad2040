package com.cynerix.modules.nativestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Pay: buy now through Paytm places the order, and the Paytm payment that does not happen leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void paytmOrderEndsUnpaid() throws Exception {
        StoreSession.homeAsNewUser(server, "paytm@example.com");
        MainApp.getInstance().saveString("store_address", "{\"firstLine\":\"1 Main Road\",\"city\":\"Delhi\"}");
        Activity page = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("INTENT_PACKAGE_ID", 7101));
        page.findViewById(R.id.buy_now_button).performClick();
        Host.idle();
        assertTrue(paysByPaytmAndStaysUnpaid(page).isFinishing());
    }

    /** From the page's payment sheet: Continue, then Paytm places the order; its confirmation says the payment failed, and the server has it unpaid. */
    static Activity paysByPaytmAndStaysUnpaid(Activity page) {
        ComposeTree.waitForText(page, "Continue");
        ComposeTree.clickText(page, "Continue");
        ComposeTree.waitForText(page, "Paytm");
        ComposeTree.clickText(page, "Paytm");
        Host.idle();

        Intent order = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        Activity confirm = Host.launch(order);

        assertEquals(confirm.getString(R.string.payment_error), ShadowToast.getTextOfLatestToast());
        assertFalse(MainApp.getInstance().getAppComponent().getApiService().getIsPaid("api/v2/users/isPaid").blockingFirst().getPaid());
        return confirm;
    }
}
