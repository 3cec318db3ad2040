package com.cynerix.modules.nativestore;

import static org.junit.Assert.assertEquals;

import com.cynerix.Host;
import com.cynerix.modules.nativestore.view_models.ProductDetailViewModel;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The product page's purchase check: a package counts as bought only after the test's own grant. */
@RunWith(RobolectricTestRunner.class)
public class ProductPurchaseCheckTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void onlyAGrantedPackageCountsAsBought() throws Exception {
        StoreSession.homeAsNewUser(server, "pdp@example.com");
        ProductDetailViewModel viewModel = new ProductDetailViewModel();

        viewModel.checkPackagePurchased(101);
        Host.idle();
        assertEquals(Boolean.FALSE, viewModel.purchasedStatus.getValue());

        StubServer.grantPackage("pdp@example.com", "101");
        viewModel.checkPackagePurchased(101);
        Host.idle();
        assertEquals(Boolean.TRUE, viewModel.purchasedStatus.getValue());
    }
}
