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
import com.cynerix.feature.myContent.data.mappings.SectionCategories;
import com.cynerix.feature.myContent.domain.entities.ContentQuery;
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity;
import com.cynerix.feature.myContent.ui.core.fragment.ContinueLearningActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The dashboard's continue-learning "view all" lists, per content type, what the user last opened in the package. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class ContinueLearningTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void viewAllListsTheLastOpenedTestSeries() throws Exception {
        StoreSession.homeAsNewUser(server, "continue@example.com");
        StubServer.grantPackage("continue@example.com", "5001");
        MainApp.getInstance().putBooleanPreference("is_paid_user_", true);
        // The user opened the package's test series (as its course screen records it).
        AtomicReference<Boolean> taken = new AtomicReference<>();
        MainApp.getInstance().getAppComponent().getMyContentUseCase().addRecentlyViewed(new ContentQuery(5102, 5001,
                "Bank PO Test Series", null, 1L, "TEST_SERIES", 0L, false, false)).observeForever(taken::set);
        for (int i = 0; i < 20 && taken.get() == null; i++) {
            Host.idle();
        }

        // The dashboard in exam mode, as the purchased listing opens a package with exams.
        Activity dashboard = Host.launch(new Intent(MainApp.getInstance(), PurchaseActivity.class)
                .putExtra("PARENT_PACKAGE_ID", 5001)
                .putExtra("PARENT_PACKAGE_NAME", "Banking Foundation Batch")
                .putExtra("SECTION_TYPE_ID", SectionCategories.YOUR_EXAMS.getId())
                .putExtra("IS_EXAM_MODE_ENABLED", true));
        RecyclerView sections = dashboard.findViewById(R.id.rvYourExamsSection);
        Intent opened = null;
        for (int i = 0; i < 30 && opened == null; i++) {
            PurchaseListingTest.later();
            View row = sections.getLayoutManager().findViewByPosition(3);
            View viewAll = row == null ? null : row.findViewById(R.id.tvViewAll);
            if (viewAll != null && viewAll.isShown()) {
                viewAll.performClick();
            }
            opened = Shadows.shadowOf(dashboard).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(ContinueLearningActivity.class.getName(), opened.getComponent().getClassName());

        Activity continueLearning = Host.launch(opened);
        View card = null;
        for (int i = 0; i < 30 && card == null; i++) {
            PurchaseListingTest.later();
            card = Host.findText(continueLearning.getWindow().getDecorView(), "Bank PO Test Series");
        }
        assertNotNull(card);
    }
}
