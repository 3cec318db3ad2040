package com.cynerix.feature.myContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.feature.myContent.data.mappings.SectionCategories;
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity;
import com.cynerix.feature.myContent.ui.core.activity.PurchaseListingActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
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

    @Test
    public void bundleWithOneLiveClassCourseOpensItsCourses() throws Exception {
        StoreSession.homeAsNewUser(server, "bundle@example.com");
        StubServer.grantPackage("bundle@example.com", "5001");
        MainApp.getInstance().putBooleanPreference("is_paid_user_", true);
        // The dashboard keeps the bundle's courses on the device; one of them is a live-class course.
        Activity dashboard = Host.launch(new Intent(MainApp.getInstance(), PurchaseActivity.class)
                .putExtra("PARENT_PACKAGE_ID", 5001)
                .putExtra("PARENT_PACKAGE_NAME", "Banking Foundation Batch"));
        assertNotNull(Host.waitForText(dashboard, "Bank PO Live Classes"));

        Activity listing = Host.launch(new Intent(MainApp.getInstance(), PurchaseListingActivity.class));
        View card = Host.waitForText(listing, "Banking Foundation Batch");
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent opened = null;
        for (int i = 0; i < 20 && opened == null; i++) {
            Host.idle();
            opened = Shadows.shadowOf(listing).getNextStartedActivity();
        }
        assertEquals(PurchaseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(SectionCategories.YOUR_COURSES.getId(), opened.getSerializableExtra("SECTION_TYPE_ID"));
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
