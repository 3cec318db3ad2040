package com.cynerix.modules.nativestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.Shadows;

/** Product page: a store product's page shows its title and price and offers buy now to a buyer who has not bought it; its View all opens the contents. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void productPageShowsTitlePriceAndBuyNow() throws Exception {
        StoreSession.homeAsNewUser(server, "pdp@example.com");
        Activity page = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("INTENT_PACKAGE_ID", 7101));
        Host.idle();

        assertEquals("Banking Exams Complete Course", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("\u20b9999.0", ((TextView) page.findViewById(R.id.price_text)).getText().toString());
        assertTrue(page.findViewById(R.id.buy_now_button).isShown());

        // View all opens the package's contents.
        TextView viewAll = Host.findText(page.getWindow().getDecorView(), "View all");
        assertTrue(viewAll.isShown() && viewAll.getWidth() > 0);
        viewAll.performClick();
        assertEquals(ComprehensivePackageActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
