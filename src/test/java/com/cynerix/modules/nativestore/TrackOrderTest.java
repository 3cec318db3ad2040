package com.cynerix.modules.nativestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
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

/** Track an order: the order's push deep link opens its tracking with the courier's steps from the server. */
@RunWith(RobolectricTestRunner.class)
public class TrackOrderTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void shippedOrderShowsItsCourierSteps() throws Exception {
        StoreSession.homeAs(server, "demo@example.com", "demo1234");
        // What the "my-orders?orderid=ORD-5001" push builds (NotificationDeeplinkHandler.buildTrackOrderIntent).
        Activity track = Host.launch(new Intent(RuntimeEnvironment.getApplication(), TrackOrderActivity.class)
                .putExtra("or_id", "ORD-5001"));
        Host.idle();

        assertEquals("AWB7001", ((TextView) track.findViewById(R.id.tracking_id)).getText().toString());
        assertEquals("In transit", ((TextView) track.findViewById(R.id.last_status)).getText().toString());
        ViewGroup steps = track.findViewById(R.id.trackingStepsContainer);
        assertEquals(2, steps.getChildCount());
        assertEquals("Noida, IN", ((TextView) steps.getChildAt(1).findViewById(R.id.tv_location)).getText().toString());

        // The close button shows its image and closes the tracking.
        ImageView close = track.findViewById(R.id.img_cross);
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getDrawable() != null);
        close.performClick();
        assertTrue(track.isFinishing());
    }
}
