package com.cynerix.modules.storefront;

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
import com.cynerix.feature.myContent.ui.examdetailpackages.ExamDetailPackagesListingActivity;
import com.cynerix.quiz.core.models.QuizSessionInitDetails;
import com.cynerix.quiz.core.models.quizpolicy.ServerType;
import com.cynerix.quiz.ui.activity.QuizActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A bought bundle's live-test announcement opens the live test (LiveTestHelper) with the server's test state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class LiveTestAnnouncementTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void announcementTapStartsTheLiveTest() throws Exception {
        StoreSession.homeAsNewUser(server, "livetest@example.com");
        StubServer.grantPackage("livetest@example.com", "5001");
        Activity exam = Host.launch(new Intent(MainApp.getInstance(), ExamDetailPackagesListingActivity.class)
                .putExtra("PARENT_PACKAGE_ID", 5001)
                .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", "Banking Foundation Batch")
                .putExtra("EXAM_ID", 301)
                .putExtra("EXAM_NAME", "Bank PO"));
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
