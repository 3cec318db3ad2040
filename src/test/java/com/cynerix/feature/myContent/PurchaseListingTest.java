package com.cynerix.feature.myContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.feature.myContent.ui.core.activity.PurchaseListingActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J25: the purchased-packages listing is empty for a new user and lists a package once it is bought. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class PurchaseListingTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void boughtPackageIsListed() throws Exception {
        StoreSession.homeAsNewUser(server, "purchased@example.com");
        Activity empty = Host.launch(new Intent(MainApp.getInstance(), PurchaseListingActivity.class));
        assertEquals(3, ((ViewAnimator) empty.findViewById(R.id.viewAnimator)).getDisplayedChild());

        // What the order confirmation records after a purchase: the package on the server, the paid flag here.
        StubServer.grantPackage("purchased@example.com", "5001");
        MainApp.getInstance().putBooleanPreference("is_paid_user_", true);
        Activity listing = Host.launch(new Intent(MainApp.getInstance(), PurchaseListingActivity.class));
        TextView card = null;
        for (int i = 0; i < 20 && card == null; i++) {
            Host.idle();
            card = findText(listing.getWindow().getDecorView(), "Banking Foundation Batch");
        }
        assertNotNull(card);
        assertEquals(2, ((ViewAnimator) listing.findViewById(R.id.viewAnimator)).getDisplayedChild());
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
