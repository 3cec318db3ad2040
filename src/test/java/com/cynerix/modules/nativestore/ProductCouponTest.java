package com.cynerix.modules.nativestore;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Coupon: the product page's coupon panel lists the coupons offered, and the one applied shows on the page. */
@RunWith(RobolectricTestRunner.class)
public class ProductCouponTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void couponFromThePanelIsAppliedOnThePage() throws Exception {
        StoreSession.homeAsNewUser(server, "pdpcoupon@example.com");
        Activity page = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("INTENT_PACKAGE_ID", 7101));
        Host.idle();

        page.findViewById(R.id.offers_layout).performClick();
        TextView code = Host.waitForText(page, "SAVE100");
        ((View) code.getParent().getParent()).findViewById(R.id.apply_coupon).performClick();
        Host.idle();

        assertEquals("SAVE100", ((TextView) page.findViewById(R.id.offer_number)).getText().toString());
    }
}
