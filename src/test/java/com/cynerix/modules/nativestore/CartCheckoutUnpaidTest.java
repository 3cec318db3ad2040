package com.cynerix.modules.nativestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * Cart checkout: a cart with a book asks for the delivery address first (the pin code gives city and
 * state), then the payment panel; paying through Paytm, which does not happen here, leaves nothing bought.
 */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutUnpaidTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void bookCartTakesAddressThenPaysNothing() throws Exception {
        StoreSession.homeAsNewUser(server, "cartpay@example.com");
        Activity cart = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class)
                .putExtra("packageIds", "7102"));
        assertNotNull(Host.waitForText(cart, "General Awareness Book"));

        cart.findViewById(R.id.buy_now_button).performClick();
        Host.idle();
        ((EditText) cart.findViewById(R.id.full_name_et)).setText("Asha Rao");
        ((EditText) cart.findViewById(R.id.phone_number_et)).setText("9876543210");
        ((EditText) cart.findViewById(R.id.pincode_et)).setText("110001");
        Host.idle();
        assertEquals("New Delhi", ((TextView) cart.findViewById(R.id.city_et)).getText().toString());
        ((EditText) cart.findViewById(R.id.flat_number_et)).setText("12 Park Street");
        ((EditText) cart.findViewById(R.id.area_et)).setText("Connaught Place");
        ((EditText) cart.findViewById(R.id.landmark_et)).setText("Near the metro");
        cart.findViewById(R.id.save_address).performClick();
        Host.idle();

        // The address is kept, and the payment panel follows.
        assertTrue(MainApp.getInstance().getPreferenceString("store_address", "").contains("12 Park Street"));
        cart.findViewById(R.id.lay_paytm).performClick();
        Host.idle();
        Intent order = Shadows.shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        Activity confirm = Host.launch(order);

        assertEquals(confirm.getString(R.string.payment_error), ShadowToast.getTextOfLatestToast());
        assertFalse(MainApp.getInstance().getAppComponent().getApiService().getIsPaid("api/v2/users/isPaid").blockingFirst().getPaid());
    }
}
