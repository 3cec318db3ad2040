package com.cynerix.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.currentaffair.CurrentAffairDetailActivity;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.onboarding.OnBoardingChooseExamAndLanguageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Locale;

/** The font size picked in a detail page, and the chosen language's locale. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final Locale START_LOCALE = Locale.getDefault();

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    /** The locale is process-wide: put it back for later tests. */
    @After
    public void startLocale() {
        Locale.setDefault(START_LOCALE);
    }

    /** The detail pager's menu opens the font size picker; the saved size is kept and set on the open page. */
    @Test
    public void fontSizePickedInADetailPageIsSavedAndApplied() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        assertTrue(Host.launch() instanceof HomeActivity);
        for (int i = 0; i < 40 && ContentDatabase.getInstance().getSyncList("t_ca", "1", "ENGLISH", null).isEmpty(); i++) {
            Host.idle();
        }

        Activity detail = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CurrentAffairDetailActivity.class).putExtra("in_pos", 0));
        ViewPager pager = detail.findViewById(R.id.pager);
        for (int i = 0; i < 40 && pager.getChildCount() == 0; i++) {
            Host.idle();
        }
        WebView page = pager.getChildAt(0).findViewById(R.id.webview);
        assertEquals(16, page.getSettings().getDefaultFontSize());

        Shadows.shadowOf(detail).clickMenuItem(R.id.action_font_size);
        Host.idle();
        DialogFragment picker = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("changeFontSize");
        picker.getView().findViewById(R.id.radioButton_fs_large).performClick();
        picker.getView().findViewById(R.id.save).performClick();
        Host.idle();

        assertEquals(20, MainApp.getInstance().getInt("pref_sett_font_size", -1));
        assertEquals(20, page.getSettings().getDefaultFontSize());
    }

    /** A language chosen at onboarding is the locale of the Home that opens next. */
    @Test
    public void chosenLanguageIsTheLocaleOfTheNextScreen() {
        MainApp.getInstance().saveString("cptoken", "token");
        Activity onboarding = Host.launch();
        assertTrue(onboarding instanceof OnBoardingChooseExamAndLanguageActivity);
        Host.idle();
        tapRowTitled(onboarding, "Banking Exams");
        Host.idle();
        tapRowTitled(onboarding, "Hindi");

        Activity home = Host.launch(Shadows.shadowOf(onboarding).getNextStartedActivity());
        assertTrue(home instanceof HomeActivity);
        assertEquals("HINDI", ExamDataHelper.getInstance().getSelectedLanguageId());
        assertEquals("hi", home.getResources().getConfiguration().locale.getLanguage());
        assertEquals("hi", Locale.getDefault().getLanguage());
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
