package com.cynerix.modules.basecomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.home.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/** Coach marks: the swipe coach mark shows until "Got it" was pressed its maximum number of times. */
@RunWith(RobolectricTestRunner.class)
public class CoachMarkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void coachMarkStopsAfterMaxGotIts() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        HomeActivity home = (HomeActivity) Host.launch();

        CoachMarkSwipeDialogFragment.show(home, home.getSupportFragmentManager(), R.string.got_it, "pref_swipe_tut", 1, 0);
        Host.idle();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CoachMarkSwipeDialogFragment shown =
                (CoachMarkSwipeDialogFragment) home.getSupportFragmentManager().findFragmentByTag("coachmark");
        assertTrue(shown.getView().findViewById(R.id.got_it_layout).performClick());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.idle();
        assertEquals(2, MainApp.getInstance().getIntPreference("pref_swipe_tut", 1));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("coachmark"));

        // Shown once already (max 1): it does not come back.
        CoachMarkSwipeDialogFragment.show(home, home.getSupportFragmentManager(), R.string.got_it, "pref_swipe_tut", 1, 0);
        Host.idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("coachmark"));
    }
}
