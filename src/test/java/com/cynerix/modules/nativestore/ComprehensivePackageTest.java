package com.cynerix.modules.nativestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.storefront.ui.StorefrontQuizListActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Package contents: a bought package's content card on its product page lists what it holds and opens its tests. */
@RunWith(RobolectricTestRunner.class)
public class ComprehensivePackageTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void boughtPackageContentsOpenItsTestList() throws Exception {
        StoreSession.homeAsNewUser(server, "contents@example.com");
        StubServer.grantPackage("contents@example.com", "7101");
        ProductDetailActivity page = (ProductDetailActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("INTENT_PACKAGE_ID", 7101));
        // Buy now first asks the server whether the package is bought.
        page.findViewById(R.id.buy_now_button).performClick();
        for (int i = 0; i < 40 && !page.alreadyPurchased; i++) {
            Host.idle();
        }
        page.getWindow().getDecorView().findViewWithTag("TEST_SERIES").performClick();
        Intent contents = Shadows.shadowOf(page).getNextStartedActivity();
        assertTrue(contents.getBooleanExtra("already_purchased", false));
        assertEquals(ComprehensivePackageActivity.class.getName(), contents.getComponent().getClassName());

        Activity list = Host.launch(contents);
        Host.findText(list.getWindow().getDecorView(), "TEST_SERIES (20)").performClick();
        Intent tests = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(StorefrontQuizListActivity.class.getName(), tests.getComponent().getClassName());
        assertEquals("7101", tests.getStringExtra("INTENT_PACKAGE_ID"));
    }
}
