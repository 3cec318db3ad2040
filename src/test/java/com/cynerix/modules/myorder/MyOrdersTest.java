package com.cynerix.modules.myorder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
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

/** My orders: a user with placed orders opens My Orders and sees them, newest first, from the server. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void seededOrdersAreListed() throws Exception {
        StoreSession.homeAs(server, "demo@example.com", "demo1234");
        // What My Content's books package builds (MyContentHelper.openMyOrdersList).
        Activity orders = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyOrdersListActivity.class)
                .putExtra("in_navigation_id", R.id.ebooks)
                .putExtra("source_id", true));
        Host.idle();

        RecyclerView list = orders.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView first = list.getChildAt(0).findViewById(R.id.orderId);
        assertEquals(orders.getString(R.string.order_id, "ORD-5001"), first.getText().toString());
        TextView amount = list.getChildAt(0).findViewById(R.id.orderAmount);
        assertEquals("Rs. 399.00", amount.getText().toString());
    }
}
