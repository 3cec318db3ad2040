package com.cynerix.feature.myContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.storefront.ui.StorefrontEBookListActivity;
import com.cynerix.stubserver.StubServer;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The package dashboard lists a package's courses only once the user owns the package; a card opens its content. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class PackageDashboardTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    /** The sections wait for their rows in 100 ms steps of the looper's clock, which only a test moves on. */
    private static void waitStep() {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Host.idle();
    }

    private static Activity dashboard() {
        return Host.launch(new Intent(MainApp.getInstance(), PurchaseActivity.class)
                .putExtra("PARENT_PACKAGE_ID", 5001)
                .putExtra("PARENT_PACKAGE_NAME", "Banking Foundation Batch"));
    }

    @Test
    public void coursesShowOnceThePackageIsGranted() throws Exception {
        StoreSession.homeAsNewUser(server, "dashboard@example.com");
        Activity empty = dashboard();
        assertEquals(0, ((TabLayout) empty.findViewById(R.id.categoryTabLayout)).getTabCount());
        assertTrue(Host.findText(empty.getWindow().getDecorView(), "Bank PO Live Classes") == null);

        StubServer.grantPackage("dashboard@example.com", "5001");
        Activity owned = dashboard();
        TabLayout tabs = owned.findViewById(R.id.categoryTabLayout);
        assertEquals(owned.getString(R.string.live_classes_title), tabs.getTabAt(0).getText().toString());
        for (int i = 0; i < 60 && Host.findText(owned.getWindow().getDecorView(), "Bank PO Live Classes") == null; i++) {
            waitStep();
        }
        assertTrue(Host.findText(owned.getWindow().getDecorView(), "Bank PO Live Classes").isShown());
    }

    @Test
    public void anEbookCardOpensThePackagesEbooks() throws Exception {
        StoreSession.homeAsNewUser(server, "dashboard-ebooks@example.com");
        StubServer.grantPackage("dashboard-ebooks@example.com", "5001");
        Activity owned = dashboard();
        TabLayout tabs = owned.findViewById(R.id.categoryTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (owned.getString(R.string.ebooks).equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        View card = null;
        for (int i = 0; i < 60 && card == null; i++) {
            waitStep();
            card = Host.findText(owned.getWindow().getDecorView(), "Bank Clerk Quant E-book");
        }
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent opened = null;
        for (int i = 0; i < 20 && opened == null; i++) {
            waitStep();
            opened = Shadows.shadowOf(owned).getNextStartedActivity();
        }
        assertEquals(StorefrontEBookListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5104", opened.getStringExtra("INTENT_PACKAGE_ID"));
        assertEquals("5001", opened.getStringExtra("INTENT_PARENT_PACKAGE_ID"));
    }

    /** The live-test announcements turn as a carousel: every scroll schedules the next tick, so it goes on past the last one. */
    @Test
    public void announcementsCarouselKeepsTurning() throws Exception {
        StoreSession.homeAsNewUser(server, "carousel@example.com");
        StubServer.grantPackage("carousel@example.com", "5001");
        Activity owned = dashboard();
        TextView first = null;
        for (int i = 0; i < 60 && first == null; i++) {
            waitStep();
            first = Host.findText(owned.getWindow().getDecorView(), "Bank PO Live Mock");
        }
        View row = first;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        LinearLayoutManager carousel = (LinearLayoutManager) ((RecyclerView) row.getParent()).getLayoutManager();
        int last = carousel.findFirstVisibleItemPosition();
        int turns = 0;
        for (int i = 0; i < 60 && turns < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
            int at = carousel.findFirstVisibleItemPosition();
            if (at != last && at >= 0) {
                turns++;
                last = at;
            }
        }
        assertTrue("the carousel turned " + turns + " times", turns >= 3);
    }
}
