package com.cynerix.modules.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cynerix.ComposeTree;
import com.cynerix.Host;
import com.cynerix.app.DeviceSessionManager;
import com.cynerix.app.MainApp;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Single-session sign-out: the dialog's "Log in" ends the session, clears the user and opens sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SingleSessionLogoutTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void logInButtonSignsOutAndOpensSignIn() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        MainApp.getInstance().saveString("cpusername", "Asha");
        HomeActivity home = (HomeActivity) Host.launch();

        DeviceSessionManager.INSTANCE.showDialog(home, "Pixel 7");
        Host.idle();
        ComposeTree.waitForText(home, "Pixel 7");
        ComposeTree.clickText(home, "Log in");

        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("in_from_app_sign_out", false));
        for (int i = 0; i < 40 && MainApp.getInstance().getUserToken() != null; i++) {
            Host.idle();
        }
        assertNull(MainApp.getInstance().getUserToken());
        assertNull(MainApp.getInstance().getString("cpusername", null));
        assertFalse(DeviceSessionManager.INSTANCE.isSessionActive());
        Activity shown = Host.launch(next);
        assertTrue(shown instanceof LoginActivity);
    }
}
