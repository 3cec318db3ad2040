package com.cynerix.modules.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynerix.ComposeTree;
import com.cynerix.Host;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.home.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feature update: the dialog shows the texts of the pulled app config; "Update" opens the store and closes it. */
@RunWith(RobolectricTestRunner.class)
public class FeatureUpdateDialogTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void updateOpensStoreAndCloses() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        HomeActivity home = (HomeActivity) Host.launch();
        AppConfig.getInstance().pull();
        for (int i = 0; i < 40 && AppConfig.getInstance().getFeatureUpdateTitle() == null; i++) {
            Host.idle();
        }

        MainApp.getInstance().setFeatureUpdateDialogShowing(true);
        AppFeatureUpdateDialog.Companion.newInstance(true).show(home.getSupportFragmentManager(), "feature_update");
        Host.idle();
        ComposeTree.waitForText(home, "New features are here");
        ComposeTree.clickText(home, "Update");
        Host.idle();

        assertTrue(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getData().toString()
                .startsWith("market://details?id="));
        assertFalse(MainApp.getInstance().isFeatureUpdateDialogShowing());
        assertTrue(MainApp.getInstance().getLong("pref_feature_update_dialog_closed_at", 0) > 0);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("feature_update"));
    }
}
