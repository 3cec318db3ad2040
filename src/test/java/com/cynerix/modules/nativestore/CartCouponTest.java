package com.cynerix.modules.nativestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cart coupons: a coupon the cart offers, applied from the coupon panel, takes its discount off the price. */
@RunWith(RobolectricTestRunner.class)
public class CartCouponTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void appliedCouponLowersThePrice() throws Exception {
        StoreSession.homeAsNewUser(server, "coupon@example.com");
        Activity cart = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class)
                .putExtra("packageIds", "7101"));
        assertNotNull(Host.waitForText(cart, "Banking Exams Complete Course"));

        // The product, then the coupon row.
        RecyclerView list = cart.findViewById(R.id.cart_recycler);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        TextView code = Host.waitForText(cart, "SAVE100");
        ((View) code.getParent().getParent()).findViewById(R.id.apply_coupon).performClick();
        Host.idle();

        assertEquals("\u20b9899", ((TextView) cart.findViewById(R.id.price_text)).getText().toString());
    }
}
