package com.cynerix.modules.appalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cynerix.Host;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.utils.ContentTypeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/** Alert popup: 7 s after Home resumes, a synced alert whose page is downloaded pops up. */
@RunWith(RobolectricTestRunner.class)
public class ServerAlertTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void downloadedAlertPopsUpSevenSecondsAfterResume() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        HomeActivity home = (HomeActivity) Host.launch();

        // The resume syncs the alerts; 7 s later Home finds al2's page missing and has it downloaded.
        for (int i = 0; i < 30 && !ContentTypeUtils.getContentFile(ContentType.APP_ALERT, "al2").exists(); i++) {
            Host.idle();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            Host.runServices();
        }
        assertNull(home.getSupportFragmentManager().findFragmentByTag("ssad"));

        // On the next resume the page is on disk: the popup shows after 7 s, not before.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("ssad"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("ssad") instanceof ServerSideAlertDialog);
        assertEquals(1717005000000L, MainApp.getInstance().getLong("pref_app_alert_popup_last_show_created_at", -1));
    }
}
