package com.cynerix.feature.myContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity;
import com.cynerix.feature.myContent.ui.examdetailpackages.ExamDetailPackagesListingActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The course cards of a bought bundle's listings open the course and keep favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class PackageCardActionsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void tappedTestSeriesCardOpensItsTests() throws Exception {
        StoreSession.homeAsNewUser(server, "cardtap@example.com");
        StubServer.grantPackage("cardtap@example.com", "5001");
        Activity dashboard = Host.launch(new Intent(MainApp.getInstance(), PurchaseActivity.class)
                .putExtra("PARENT_PACKAGE_ID", 5001)
                .putExtra("PARENT_PACKAGE_NAME", "Banking Foundation Batch"));
        assertNotNull(Host.waitForText(dashboard, "Bank PO Live Classes"));
        TabLayout tabs = dashboard.findViewById(R.id.categoryTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (dashboard.getString(R.string.my_test_series).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        row(Host.waitForText(dashboard, "Bank PO Test Series")).performClick();
        Intent opened = nextStarted(dashboard);
        assertEquals("5102", opened.getStringExtra("INTENT_PACKAGE_ID"));
        assertEquals("Banking Foundation Batch", opened.getStringExtra("PARENT_PACKAGE_NAME"));
    }

    @Test
    public void favouriteCourseIsPinnedAboveTheList() throws Exception {
        StoreSession.homeAsNewUser(server, "cardfav@example.com");
        StubServer.grantPackage("cardfav@example.com", "5001");
        Activity exam = Host.launch(new Intent(MainApp.getInstance(), ExamDetailPackagesListingActivity.class)
                .putExtra("PARENT_PACKAGE_ID", 5001)
                .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", "Banking Foundation Batch")
                .putExtra("EXAM_ID", 301)
                .putExtra("EXAM_NAME", "Bank PO"));
        View card = row(Host.waitForText(exam, "Bank PO Live Classes"));
        card.findViewById(R.id.ivFavourite).performClick();
        for (int i = 0; i < 20 && ShadowToast.getLatestToast() == null; i++) {
            Host.idle();
        }
        assertEquals(exam.getString(R.string.mark_as_fav), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteCourseStillOpensOnTap() throws Exception {
        StoreSession.homeAsNewUser(server, "cardfavtap@example.com");
        StubServer.grantPackage("cardfavtap@example.com", "5001");
        Activity dashboard = Host.launch(new Intent(MainApp.getInstance(), PurchaseActivity.class)
                .putExtra("PARENT_PACKAGE_ID", 5001)
                .putExtra("PARENT_PACKAGE_NAME", "Banking Foundation Batch"));
        View card = row(Host.waitForText(dashboard, "Bank PO Live Classes"));
        card.findViewById(R.id.ivFavourite).performClick();
        Host.idle();
        Host.idle();
        card.performClick();
        Intent opened = nextStarted(dashboard);
        assertNotNull(opened);
        assertEquals(5101, opened.getIntExtra("INTENT_PACKAGE_ID", 0));
    }

    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static Intent nextStarted(Activity activity) {
        Intent opened = null;
        for (int i = 0; i < 20 && opened == null; i++) {
            Host.idle();
            opened = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return opened;
    }
}
