package com.cynerix.modules.nativestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

/** Cart: packages put in the cart are listed with what they cost, and one taken out is gone from it. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void cartListsAddedPackagesAndRemovesOne() throws Exception {
        StoreSession.homeAsNewUser(server, "cart@example.com");
        Activity cart = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class)
                .putExtra("packageIds", "7101,7102"));

        assertNotNull(Host.waitForText(cart, "General Awareness Book"));
        assertNotNull(Host.waitForText(cart, "Banking Exams Complete Course"));
        assertEquals("\u20b91398", ((TextView) cart.findViewById(R.id.price_text)).getText().toString());

        // The book was added last, so it is listed first; take it out.
        RecyclerView list = cart.findViewById(R.id.cart_recycler);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_product).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.remove_tv).performClick();
        Host.idle();

        assertNotNull(Host.waitForText(cart, "Banking Exams Complete Course"));
        assertNull(Host.findText(cart.getWindow().getDecorView(), "General Awareness Book"));
        assertEquals("\u20b9999", ((TextView) cart.findViewById(R.id.price_text)).getText().toString());
    }
}
