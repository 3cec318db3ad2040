package com.cynerix.feature.myContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.feature.myContent.ui.examdetailpackages.ExamDetailPackagesListingActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.quiz.core.models.QuizSessionInitDetails;
import com.cynerix.quiz.core.models.quizpolicy.ServerType;
import com.cynerix.quiz.ui.activity.QuizActivity;
import com.cynerix.stubserver.StubServer;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * One exam's packages within a bought bundle, tabbed by category (the intent the dashboard's exam list builds);
 * the bundle's live-test announcement there opens the live test (LiveTestHelper) with the server's test state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class ExamDetailPackagesTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    /** A new user who bought bundle 5001, on its Bank PO exam page. */
    private static Activity examOfBoughtBundle(String email) throws Exception {
        StoreSession.homeAsNewUser(server, email);
        StubServer.grantPackage(email, "5001");
        return Host.launch(new Intent(MainApp.getInstance(), ExamDetailPackagesListingActivity.class)
                .putExtra("PARENT_PACKAGE_ID", 5001)
                .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", "Banking Foundation Batch")
                .putExtra("EXAM_ID", 301)
                .putExtra("EXAM_NAME", "Bank PO"));
    }

    @Test
    public void examPackagesAreListedByCategory() throws Exception {
        Activity exam = examOfBoughtBundle("examdetail@example.com");
        TextView course = null;
        for (int i = 0; i < 20 && course == null; i++) {
            Host.idle();
            course = PurchaseListingTest.findText(exam.getWindow().getDecorView(), "Bank PO Live Classes");
        }
        assertNotNull(course);
        TabLayout tabs = exam.findViewById(R.id.tlExamDetailsPackage);
        assertEquals(exam.getString(R.string.live_classes_title), tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void courseTapOpensItWhileACourseIsPinned() throws Exception {
        Activity exam = examOfBoughtBundle("examdetailpin@example.com");
        View row = Host.waitForText(exam, "Bank PO Live Classes");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ivFavourite).performClick();
        Host.idle();
        Host.idle();
        row.performClick();

        Intent started = null;
        for (int i = 0; i < 20 && started == null; i++) {
            Host.idle();
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(5101, started.getIntExtra("INTENT_PACKAGE_ID", 0));
    }

    @Test
    public void announcementTapStartsTheLiveTest() throws Exception {
        Activity exam = examOfBoughtBundle("livetest@example.com");
        TextView title = null;
        for (int i = 0; i < 6 && title == null; i++) {
            title = Host.waitForText(exam, "Bank PO Live Mock");
        }
        assertNotNull(title);
        View row = title;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        Intent started = null;
        for (int i = 0; i < 60 && started == null; i++) {
            Host.idle();
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(QuizActivity.class.getName(), started.getComponent().getClassName());
        QuizSessionInitDetails session = started.getParcelableExtra("session_details");
        assertEquals(7301L, session.getMappingId());
        assertTrue(session.getServerType() instanceof ServerType.FixedMock);
    }
}
