package com.cynerix.modules.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.article.ArticleListActivity;
import com.cynerix.modules.capsule.CapsuleListActivity;
import com.cynerix.modules.currentaffair.CurrentAffairListActivity;
import com.cynerix.modules.jobalert.JobAlertDetailActivity;
import com.cynerix.modules.jobalert.JobAlertListActivity;
import com.cynerix.modules.login.LoginActivity;
import com.cynerix.modules.magazine.MagazineListActivity;
import com.cynerix.modules.onboarding.OnBoardingChooseExamAndLanguageActivity;
import com.cynerix.modules.quiz.SubjectListActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.storefront.ui.StorefrontBuyPackageActivity;
import com.cynerix.modules.storefront.ui.StorefrontPackageListActivity;
import com.cynerix.modules.youtube.YouTubeVideosActivity;
import com.cynerix.stubserver.StubServer;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The launcher's three gates. */
@RunWith(RobolectricTestRunner.class)
public class HomeGatesTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void noExamChosenOpensOnboarding() {
        assertTrue(Host.launch() instanceof OnBoardingChooseExamAndLanguageActivity);
    }

    @Test
    public void examChosenWithoutTokenOpensLogin() {
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        assertTrue(Host.launch() instanceof LoginActivity);
    }

    @Test
    public void examLanguageAndTokenShowHome() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        Activity home = Host.launch();
        assertTrue(home instanceof HomeActivity);
        TextView title = home.findViewById(R.id.title);
        assertEquals(ExamDataHelper.getInstance().getSelectedExam().getDisplayName(), title.getText().toString());
        assertNotNull(home.findViewById(R.id.tabs));
        assertTrue(home.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
    }

    /** The feed tab's cards show what the start sync pulled; a video card plays, a job alert card opens its page. */
    @Test
    public void feedCardsShowTheSyncedItemsAndOpenThem() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        Activity home = Host.launch();
        View root = home.getWindow().getDecorView();
        TextView video = null;
        TextView jobAlert = null;
        for (int i = 0; i < 40 && (video == null || jobAlert == null); i++) {
            Host.idle();
            video = Host.findText(root, "Synonyms drill");
            jobAlert = Host.findText(root, "Probationary officer recruitment 2024");
        }

        ((View) video.getParent()).performClick();
        Intent play = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("vnd.youtube:vidA03", play.getDataString());

        ((View) jobAlert.getParent()).performClick();
        assertEquals(JobAlertDetailActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ViewGroup videoCards = (ViewGroup) video.getParent().getParent();
        videoCards.getChildAt(videoCards.getChildCount() - 1).performClick();
        assertEquals(YouTubeVideosActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The study-material tab lists the exam's materials under the storefront card; each opens its screen. */
    @Test
    public void studyMaterialTabListsMaterialsAndOpensThem() throws Exception {
        Activity home = StoreSession.homeAsNewUser(server, "material@example.com");
        Host.idle();
        View card = home.findViewById(R.id.card_container);
        String[][] rows = {{"Current Affairs", CurrentAffairListActivity.class.getName()},
                {"Job Alerts", JobAlertListActivity.class.getName()}, {"Articles", ArticleListActivity.class.getName()},
                {"Magazines", MagazineListActivity.class.getName()}, {"Power Capsules", CapsuleListActivity.class.getName()},
                {"Quizzes", SubjectListActivity.class.getName()}};
        for (String[] row : rows) {
            ((View) Host.findText(card, row[0]).getParent()).performClick();
            Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
            assertEquals(row[1], opened.getComponent().getClassName());
            assertEquals("1", opened.getStringExtra("in_ex_id"));
        }

        View purchased = card.findViewById(R.id.viewPurchasedTest);
        card.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(purchased.getMeasuredHeight() > 0);
        assertEquals(home.getString(R.string.nav_home_purchased_tests), ((TextView) purchased).getText().toString());
        purchased.performClick();
        assertEquals(StorefrontPackageListActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.viewStorefront).performClick();
        assertEquals(StorefrontBuyPackageActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
