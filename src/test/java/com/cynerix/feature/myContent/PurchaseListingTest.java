package com.cynerix.feature.myContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.feature.myContent.data.mappings.SectionCategories;
import com.cynerix.feature.myContent.domain.entities.ContentQuery;
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase;
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity;
import com.cynerix.feature.myContent.ui.core.activity.PurchaseListingActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.storefront.ui.StorefrontQuizListActivity;
import com.cynerix.stubserver.StubServer;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The purchased-packages listing is empty for a new user and lists a package once it is bought; a tap opens it. */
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
        Intent opened = tapRow(listing, card);
        assertEquals(PurchaseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(SectionCategories.YOUR_COURSES.getId(), opened.getSerializableExtra("SECTION_TYPE_ID"));
    }

    @Test
    public void bundleNotYetOpenedOpensItsCourses() throws Exception {
        // No course of the bundle is on the device yet: the server's count of its courses decides.
        StoreSession.homeAsNewUser(server, "fresh-bundle@example.com");
        StubServer.grantPackage("fresh-bundle@example.com", "5001");
        MainApp.getInstance().putBooleanPreference("is_paid_user_", true);
        Activity listing = Host.launch(new Intent(MainApp.getInstance(), PurchaseListingActivity.class));
        Intent opened = tapRow(listing, Host.waitForText(listing, "Banking Foundation Batch"));
        assertEquals(PurchaseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(SectionCategories.YOUR_COURSES.getId(), opened.getSerializableExtra("SECTION_TYPE_ID"));
    }

    @Test
    public void oneCoursePackageOpensItsCourseAgainAfterItsDashboard() throws Exception {
        StoreSession.homeAsNewUser(server, "one-course-again@example.com");
        StubServer.grantPackage("one-course-again@example.com", "5002");
        MainApp.getInstance().putBooleanPreference("is_paid_user_", true);
        Activity first = Host.launch(new Intent(MainApp.getInstance(), PurchaseListingActivity.class));
        Intent course = tapRow(first, Host.waitForText(first, "SSC Test Pass"));
        assertEquals(StorefrontQuizListActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("5201", course.getStringExtra("INTENT_PACKAGE_ID"));
        // The dashboard keeps the course on the device; the listing opened after it settles and opens it again.
        Activity dashboard = Host.launch(new Intent(MainApp.getInstance(), PurchaseActivity.class)
                .putExtra("PARENT_PACKAGE_ID", 5002)
                .putExtra("PARENT_PACKAGE_NAME", "SSC Test Pass"));
        assertNotNull(Host.waitForText(dashboard, "SSC CGL Mock Tests"));
        Activity listing = Host.launch(new Intent(MainApp.getInstance(), PurchaseListingActivity.class));
        Intent opened = tapRow(listing, Host.waitForText(listing, "SSC Test Pass"));
        assertEquals(StorefrontQuizListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5201", opened.getStringExtra("INTENT_PACKAGE_ID"));
    }

    @Test
    public void recentlyViewedCardOpensItsPackage() throws Exception {
        StoreSession.homeAsNewUser(server, "recent@example.com");
        StubServer.grantPackage("recent@example.com", "5001");
        StubServer.grantPackage("recent@example.com", "5002");
        MainApp.getInstance().putBooleanPreference("is_paid_user_", true);
        MyContentUseCase useCase = MainApp.getInstance().getAppComponent().getMyContentUseCase();
        // Six viewed packages (the row shows from more than five): five courses and the SSC bundle.
        String[] titles = {"Bank PO Live Classes", "Bank PO Test Series", "Bank Clerk Video Course",
                "Bank Clerk Quant E-book", "Bank PO Interview Live Classes", "SSC Test Pass"};
        for (int i = 0; i < titles.length; i++) {
            java.util.concurrent.atomic.AtomicReference<Boolean> taken = new java.util.concurrent.atomic.AtomicReference<>();
            useCase.addRecentlyViewed(new ContentQuery(i < 5 ? 5101 + i : 5002, i < 5 ? 5001 : 5002, titles[i], null, 1L + i,
                    "TEST_SERIES", 0L, false, false)).observeForever(taken::set);
            for (int j = 0; j < 20 && taken.get() == null; j++) {
                Host.idle();
            }
        }
        Activity listing = Host.launch(new Intent(MainApp.getInstance(), PurchaseListingActivity.class));
        RecyclerView rows = listing.findViewById(R.id.recyclerView);
        View card = null;
        for (int i = 0; i < 30 && card == null; i++) {
            later();
            View recentRow = rows.getLayoutManager().findViewByPosition(0);
            card = recentRow == null ? null : Host.findText(recentRow, "SSC Test Pass");
        }
        Intent opened = tapRow(listing, card);
        assertEquals("5002", opened.getStringExtra("INTENT_PACKAGE_ID"));
    }

    /** Half a second of the main thread's clock (the row waits for its layout), then what it queued. */
    static void later() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Host.idle();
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

    /** Taps the list row that holds the view; returns what the listing starts. */
    static Intent tapRow(Activity listing, View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        Intent opened = null;
        for (int i = 0; i < 20 && opened == null; i++) {
            Host.idle();
            opened = Shadows.shadowOf(listing).getNextStartedActivity();
        }
        return opened;
    }
}
