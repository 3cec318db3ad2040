package com.cynerix.workmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.storefront.testanalysis.model.PostFeedbackRequestBody;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Test feedback upload: the worker sends the queued feedback of its test and drops it once the server has it. */
@RunWith(RobolectricTestRunner.class)
public class TestFeedbackTaskTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Before
    public void signIn() throws Exception {
        StoreSession.homeAs(Host.server(), "demo@example.com", "demo1234");
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(MainApp.getInstance(), new androidx.work.Configuration.Builder().setDefaultProcessName(android.app.Application.getProcessName()).build());
        }
    }

    @Test
    public void queuedFeedbackOfTheTestIsSent() {
        ContentDatabase db = ContentDatabase.getInstance();
        db.insertFeedback(new PostFeedbackRequestBody("5103", "77", 4, "Too long", new String[]{"q2"}));
        db.insertFeedback(new PostFeedbackRequestBody("5103", "78", 5, null, null));

        run("77", "5103");

        assertFalse(pendingMappingIds().contains("77"));
        assertTrue(pendingMappingIds().contains("78"));
    }

    @Test
    public void feedbackTheServerRefusesStaysQueued() {
        ContentDatabase.getInstance().insertFeedback(new PostFeedbackRequestBody("5103", "79", 0, null, null));

        run("79", "5103");

        assertTrue(pendingMappingIds().contains("79"));
    }

    @Test
    public void syncManagerSendsTheFeedbackTheDialogQueued() {
        // what the test-feedback dialog does on submit
        ContentDatabase.getInstance().insertFeedback(new PostFeedbackRequestBody("5103", "80", 3, "Fair", null));
        SyncManager.getInstance().sync();
        for (int i = 0; i < 20 && pendingMappingIds().contains("80"); i++) {
            Host.idle();
        }

        assertFalse(pendingMappingIds().contains("80"));
    }

    private static void run(String mappingId, String packageId) {
        Data input = new Data.Builder().putString("mappingId", mappingId).putString("packageId", packageId).build();
        WorkManager.getInstance(MainApp.getInstance()).enqueue(new OneTimeWorkRequest.Builder(TestFeedbackTask.class).setInputData(input).build());
        for (int i = 0; i < 20; i++) {
            Host.idle();
        }
    }

    private static List<String> pendingMappingIds() {
        List<String> ids = new ArrayList<>();
        for (PostFeedbackRequestBody body : ContentDatabase.getInstance().getPendingFeedbackRequests()) {
            ids.add(body.getMappingId());
        }
        return ids;
    }
}
