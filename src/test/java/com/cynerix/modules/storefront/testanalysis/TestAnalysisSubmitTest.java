package com.cynerix.modules.storefront.testanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The analysis's submit step: a bought test's answers kept on the device but not yet on the server are sent
 * (StorefrontQuizSubmitFragment) before the server's analysis is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class TestAnalysisSubmitTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void answersKeptButNotSentAreSubmittedBeforeTheAnalysis() throws Exception {
        StoreSession.homeAsNewUser(server, "analysis-offline@example.com");
        TestAnalysisTest.keepBoughtTestByItsLink("analysis-offline@example.com");
        // The test was finished in the quiz engine while offline: its answers are kept, not yet on the server.
        ContentDatabase.getInstance().keepTestState("7311", "7311", "[{\"questionMapping\":\"73111\",\"selectedAns\":0,\"timeTaken\":60000},"
                + "{\"questionMapping\":\"73112\",\"selectedAns\":1,\"timeTaken\":60000}]", false);

        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), DetailTestAnalysisActivity.class)
                .putExtra("INTENT_PACKAGE_NAME", "Engine Analysis Series").putExtra("INTENT_PACKAGE_ID", "7311")
                .putExtra("INTENT_QUIZ_MAPPING_ID", "7311").putExtra("INTENT_QUIZ_CHILD_ID", "73111")
                .putExtra("INTENT_QUIZ_TITLE", "Engine Analysis Mock"));
        for (int i = 0; i < 100 && !"1.5".equals(TestAnalysisTest.text(screen, R.id.marks_scored)); i++) {
            Host.idle();
        }
        // The server scored the sent answers: one right (+2), one wrong (-0.5).
        assertEquals("1.5", TestAnalysisTest.text(screen, R.id.marks_scored));
        android.database.Cursor kept = ContentDatabase.getInstance().getQuizStateCursor("7311", "7311");
        assertTrue(kept.moveToFirst());
        assertEquals(1, kept.getInt(kept.getColumnIndex("synced")));
        kept.close();
    }
}
