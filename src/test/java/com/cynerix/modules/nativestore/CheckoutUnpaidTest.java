package com.cynerix.modules.nativestore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.nativestore.model.order.OrderCreateResponse;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.storefront.ui.StorefrontPackageListActivity;
import com.cynerix.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The rule buying rests on: an order placed without a verified payment grants nothing. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutUnpaidTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void orderWithoutPaymentGrantsNothing() throws Exception {
        StoreSession.homeAsNewUser(server, "unpaid@example.com");
        JsonObject item = new JsonObject();
        item.addProperty("id", "ts-101");
        JsonArray packages = new JsonArray();
        packages.add(item);
        JsonObject body = new JsonObject();
        body.add("packages", packages);
        body.addProperty("paymentMode", "RAZORPAY");
        // The product page's checkout call (ProductDetailViewModel.createOrder); no payment follows it.
        OrderCreateResponse order = MainApp.getInstance().getAppComponent().getGoldApi()
                .createOrder(new HashMap<>(), body).blockingFirst();
        assertTrue(order.isSuccess());

        Activity list = Host.launch(new Intent(RuntimeEnvironment.getApplication(), StorefrontPackageListActivity.class));
        Host.idle();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertTrue(rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0);
    }
}
