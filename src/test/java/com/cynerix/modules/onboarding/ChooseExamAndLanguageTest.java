package com.cynerix.modules.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** From Home's gate, choose an exam, then a language; Home opens for that exam. */
@RunWith(RobolectricTestRunner.class)
public class ChooseExamAndLanguageTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void chosenExamAndLanguageOpenHomeForThatExam() {
        MainApp.getInstance().saveString("cptoken", "token");
        Activity onboarding = Host.launch();
        assertTrue(onboarding instanceof OnBoardingChooseExamAndLanguageActivity);
        Host.idle();

        tapRowTitled(onboarding, "SSC Exams");
        Host.idle();
        tapRowTitled(onboarding, "English");

        Activity home = Host.launch(Shadows.shadowOf(onboarding).getNextStartedActivity());
        assertTrue(home instanceof HomeActivity);
        assertEquals("2", ExamDataHelper.getInstance().getSelectedExamId());
        assertEquals("ENGLISH", ExamDataHelper.getInstance().getSelectedLanguageId());
        // The newer exam layer reads the same choice.
        assertEquals("2", ExamDataProvider.getInstance().getSelectedCategoryId());
        assertEquals("ENGLISH", ExamDataProvider.getInstance().getSelectedLanguageId());
        assertEquals("SSC Exams", ((TextView) home.findViewById(R.id.title)).getText().toString());
    }

    private static void tapRowTitled(Activity activity, String title) {
        ViewGroup list = activity.findViewById(R.id.list_container);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("No row " + title);
    }
}
