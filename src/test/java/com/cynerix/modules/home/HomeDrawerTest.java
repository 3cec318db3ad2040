package com.cynerix.modules.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.article.ArticleListActivity;
import com.cynerix.modules.bookmark.BookmarkListsActivity;
import com.cynerix.modules.capsule.CapsuleListActivity;
import com.cynerix.modules.currentaffair.CurrentAffairListActivity;
import com.cynerix.modules.downloads.DownloadListsActivity;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.jobalert.JobAlertListActivity;
import com.cynerix.modules.magazine.MagazineListActivity;
import com.cynerix.modules.quiz.list.QuizListActivity;
import com.cynerix.modules.referral.InviteNEarnAcitivity;
import com.cynerix.modules.settings.ChooseFeedFragment;
import com.cynerix.modules.settings.SettingsActivity;
import com.cynerix.modules.storefront.ui.StorefrontBuyPackageActivity;
import com.cynerix.modules.storefront.ui.StorefrontPackageListActivity;
import com.cynerix.modules.youtube.YouTubeVideosActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** Home's drawer entries, the exam switch, settings and night mode. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    private Activity home;

    @Before
    public void openHome() {
        Host.endEarlierActivities();
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        home = Host.launch();
        assertTrue(home instanceof HomeActivity);
    }

    /** The night mode is process-wide: put it back so later tests start in day mode. */
    @After
    public void dayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.nav_home_purchased_tests, StorefrontPackageListActivity.class);
        entries.put(R.id.nav_home_storefront, StorefrontBuyPackageActivity.class);
        entries.put(R.id.nav_home_my_downloads, DownloadListsActivity.class);
        entries.put(R.id.nav_home_my_bookmarks, BookmarkListsActivity.class);
        entries.put(R.id.nav_home_all_current_affairs, CurrentAffairListActivity.class);
        entries.put(R.id.nav_home_daily_gk_updates, CurrentAffairListActivity.class);
        entries.put(R.id.nav_home_daily_quiz, QuizListActivity.class);
        entries.put(R.id.nav_home_job_alerts, JobAlertListActivity.class);
        entries.put(R.id.nav_home_magazines, MagazineListActivity.class);
        entries.put(R.id.nav_home_power_capsules, CapsuleListActivity.class);
        entries.put(R.id.nav_home_articles, ArticleListActivity.class);
        entries.put(R.id.nav_home_videos, YouTubeVideosActivity.class);
        entries.put(R.id.nav_home_share_app, InviteNEarnAcitivity.class);
        entries.put(R.id.nav_home_settings, SettingsActivity.class);
        for (Map.Entry<Integer, Class<?>> e : entries.entrySet()) {
            home.findViewById(e.getKey()).performClick();
            assertEquals(e.getValue().getName(), nextStarted(300).getComponent().getClassName());
        }

        home.findViewById(R.id.nav_home_quiz).performClick();
        ViewGroup subjects = home.findViewById(R.id.nav_home_quiz_sub_items_container);
        assertEquals(View.VISIBLE, subjects.getVisibility());
        subjects.getChildAt(0).performClick();
        Intent quiz = nextStarted(300);
        assertEquals(QuizListActivity.class.getName(), quiz.getComponent().getClassName());
        assertNotNull(quiz.getStringExtra("in_qb_sub"));

        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        Shadows.shadowOf(home.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        home.findViewById(R.id.nav_home_feedback).performClick();
        assertEquals(Intent.ACTION_SENDTO, nextStarted(0).getAction());
        home.findViewById(R.id.nav_home_rate_us).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted(0).getAction());
    }

    @Test
    public void settingsOpensFromTheDrawerAndSharesTheApp() {
        home.findViewById(R.id.nav_home_settings).performClick();
        Activity settings = Host.launch(nextStarted(300));
        assertTrue(settings instanceof SettingsActivity);
        settings.findViewById(R.id.share_app).performClick();
        Host.idle(); // ends the binder's click debounce (a static flag), as the next frame does
        assertEquals(InviteNEarnAcitivity.class.getName(),
                Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nightModeRestartsHomeInNightMode() {
        home.findViewById(R.id.nav_home_night_mode).performClick();
        Intent restart = nextStarted(1100);
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(2, MainApp.getInstance().getInt("pref_app_mode", 1));
    }

    @Test
    public void examSwitchRestartsHomeOnTheNewExam() {
        home.findViewById(R.id.changeExamActionbarButtonContainer).performClick();
        Host.idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("cedf");
        ViewGroup exams = dialog.getView().findViewById(R.id.list_container);
        for (int i = 0; i < exams.getChildCount(); i++) {
            View row = exams.getChildAt(i);
            if ("SSC Exams".equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                row.performClick();
            }
        }
        assertEquals("2", ExamDataHelper.getInstance().getSelectedExamId());
        Activity restarted = Host.launch(nextStarted(0));
        assertTrue(restarted instanceof HomeActivity);
        assertEquals("SSC Exams", ((TextView) restarted.findViewById(R.id.title)).getText().toString());
    }

    /** The feed chooser (nothing in this Home opens it): Apply keeps the old feed and starts Home afresh. */
    @Test
    public void chooseFeedKeepsTheOldFeedAndRestartsHome() {
        ChooseFeedFragment chooser = new ChooseFeedFragment();
        chooser.show(((FragmentActivity) home).getSupportFragmentManager(), "choose_feed");
        Host.idle();
        chooser.getView().findViewById(R.id.old_feed_view).performClick();
        Host.idle();
        chooser.getView().findViewById(R.id.apply).performClick();
        Intent restart = nextStarted(0);
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(2, MainApp.getInstance().getInt("nfv1", 1));
    }

    private Intent nextStarted(long waitMs) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
