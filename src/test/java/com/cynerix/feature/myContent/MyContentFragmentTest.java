package com.cynerix.feature.myContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.feature.myContent.data.mappings.SectionCategories;
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity;
import com.cynerix.feature.myContent.ui.core.fragment.MyContentFragment;
import com.cynerix.modules.bookmark.BookmarkListsActivity;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** My Content in Home: a new user's purchased tab shows the empty state; a bought package shows as a card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class MyContentFragmentTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void purchasedTabListsBoughtPackages() throws Exception {
        HomeActivity home = (HomeActivity) StoreSession.homeAsNewUser(server, "mycontent@example.com");
        MyContentFragment empty = show(home);
        empty.getView().findViewById(R.id.tv1).performClick();
        ViewFlipper flipper = empty.getView().findViewById(R.id.viewFlipper);
        for (int i = 0; i < 20 && flipper.getDisplayedChild() != 4; i++) {
            Host.idle();
        }
        assertEquals(4, flipper.getDisplayedChild());

        StubServer.grantPackage("mycontent@example.com", "5001");
        MainApp.getInstance().putBooleanPreference("is_paid_user_", true);
        MyContentFragment purchased = show(home);
        assertNotNull(Host.waitForText(home, "Banking Foundation Batch"));
        assertEquals(3, ((ViewFlipper) purchased.getView().findViewById(R.id.viewFlipper)).getDisplayedChild());
    }

    @Test
    public void bookmarksRowOpensBookmarkLists() throws Exception {
        HomeActivity home = (HomeActivity) StoreSession.homeAsNewUser(server, "mycontent-rows@example.com");
        show(home);
        TextView row = Host.waitForText(home, "Questions");
        assertNotNull(row);
        ((View) row.getParent()).performClick();
        assertEquals(BookmarkListsActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bundleCardOpensItsCourses() throws Exception {
        HomeActivity home = (HomeActivity) StoreSession.homeAsNewUser(server, "mycontent-bundle@example.com");
        StubServer.grantPackage("mycontent-bundle@example.com", "5001");
        MainApp.getInstance().putBooleanPreference("is_paid_user_", true);
        show(home);
        android.content.Intent opened = PurchaseListingTest.tapRow(home, Host.waitForText(home, "Banking Foundation Batch"));
        assertEquals(PurchaseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(SectionCategories.YOUR_COURSES.getId(), opened.getIntExtra("SECTION_TYPE_ID", 0));
    }

    private static MyContentFragment show(HomeActivity home) {
        MyContentFragment fragment = new MyContentFragment();
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content_container, fragment).commitNow();
        Host.idle();
        return fragment;
    }
}
