package com.cynerix.modules.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.ContentType;
import com.cynerix.app.R;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.quiz.list.QuizListActivity;
import com.cynerix.modules.quiz.result.QuizResultActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;
import com.cynerix.utils.Utils;

import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** A daily quiz from the study material's subject list, taken, submitted and scored. */
@RunWith(RobolectricTestRunner.class)
public class DailyQuizTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    private static Activity next() {
        return Host.launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static View quizRow(Activity quizList) {
        RecyclerView list = quizList.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.bl_title) != null) {
                return row;
            }
        }
        throw new AssertionError("No quiz row");
    }

    @Test
    public void subjectQuizIsTakenScoredAndRanked() throws Exception {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", login("demo@example.com", "demo1234"));

        Activity subjects = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SubjectListActivity.class)
                .putExtra(SubjectListActivity.KEY_EXAM_ID, "1"));
        ListView subjectList = subjects.findViewById(R.id.subjectlistview);
        subjectList.measure(0, 0);
        subjectList.layout(0, 0, 720, 1280);
        subjectList.performItemClick(subjectList.getChildAt(0), 0, 0);
        Activity quizList = next();
        assertTrue(quizList instanceof QuizListActivity);
        Host.idle();

        View row = quizRow(quizList);
        assertEquals("Daily arithmetic quiz 1", ((TextView) row.findViewById(R.id.bl_title)).getText().toString());
        assertEquals("3 questions · 5 minutes", ((TextView) row.findViewById(R.id.total_questions)).getText().toString());
        row.performClick();
        Host.idle();
        Host.idle();
        quizRow(quizList).performClick();
        Host.idle();

        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Start test", ((TextView) info.findViewById(R.id.start_test)).getText().toString());
        info.findViewById(R.id.start_test).performClick();
        Activity quiz = next();
        assertTrue(quiz instanceof QuizActivity);

        // Answers 27 (right), 64 (wrong) and 12 (right): 2 × 1 − 0.25.
        int[] picks = {1, 1, 2};
        ViewPager pager = quiz.findViewById(R.id.pager);
        for (int pick : picks) {
            Host.idle();
            Fragment page = currentPage((FragmentActivity) quiz, pager);
            ListView options = page.getView().findViewById(R.id.list);
            // The page as laid out shows the question (the header) and its options.
            assertTrue(options.getHeight() > 0 && options.getChildCount() > pick + 1);
            View option = options.getChildAt(pick + 1);
            options.performItemClick(option, pick + 1, 0);
            quiz.findViewById(R.id.savenext).performClick();
        }
        Host.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Activity result = next();
        assertTrue(result instanceof QuizResultActivity);
        Host.idle();
        assertEquals("Scored 1.75 of 3.0", text(result, R.id.scored_text));
        assertEquals("Quiz result", result.getTitle().toString());
        ViewPager tabs = result.findViewById(R.id.viewpager);
        assertEquals("Analysis", tabs.getAdapter().getPageTitle(0).toString());
        assertEquals("Solutions", tabs.getAdapter().getPageTitle(1).toString());
        // The seed has one other user with 3 marks on this quiz; the rank comes from the server.
        for (int i = 0; i < 40 && !"Rank 2 / 2".equals(text(result, R.id.rank)); i++) {
            Host.idle();
        }
        assertEquals("Rank 2 / 2", text(result, R.id.rank));

        // On the Solutions tab the result's controls show, and the three-dot menu's report opens the report dialog.
        tabs.setCurrentItem(1);
        Host.idle();
        for (int id : new int[]{R.id.home, R.id.drawerOpener, R.id.threeDotIcon}) {
            assertTrue(result.findViewById(id).isShown() && !text(result, id).isEmpty());
        }
        result.findViewById(R.id.threeDotIcon).performClick();
        ListView menu = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Report content", menu.getAdapter().getItem(0).toString());
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        assertNotNull(Host.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Report a problem"));

        // Restored after its downloaded test went away (e.g. a night-mode switch later), the screen closes.
        ActivityController<QuizActivity> again = Robolectric.buildActivity(QuizActivity.class, quiz.getIntent()).setup();
        Utils.deleteRecursive(new File(Utils.getDownloadedQuizFolderPath(ContentType.TEST_SERIES, quiz.getIntent().getStringExtra("in_book_id"))));
        again.recreate();
        assertTrue(again.get().isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String login(String email, String password) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/user/login"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"" + email + "\",\"sec\":\"" + password + "\"}")).build(),
                HttpResponse.BodyHandlers.ofString());
        return JsonParser.parseString(r.body()).getAsJsonObject().get("jwtToken").getAsString();
    }

    private static Fragment currentPage(FragmentActivity quiz, ViewPager pager) {
        Fragment container = quiz.getSupportFragmentManager().findFragmentById(R.id.test_container);
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            if (f.getView() != null && f.isMenuVisible()) {
                return f;
            }
        }
        throw new AssertionError("No question page at " + pager.getCurrentItem());
    }

    /** A question whose instructions hold a picture shows them in a dialog when "View Instructions" is tapped. */
    @Test
    public void instructionsWithAPictureOpenInADialog() throws Exception {
        ArrayList<QuestionList.QuestionData.DisplayData> options = new ArrayList<>();
        options.add(display("11"));
        options.add(display("12"));
        QuestionList.QuestionData question = new QuestionList.QuestionData("q9_1", "1",
                display("<p>Read the chart.</p><img src=\"chart.png\">"), display("7 + 5 = ?"), options, display("12"));
        FragmentActivity host = (FragmentActivity) StoreSession.homeAsNewUser(server, "instructions@example.com");
        Fragment page = SingleQuestionFragment.newInstance(null, question, null, 0, "1", "q9", false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView list = page.getView().findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);

        list.getChildAt(0).findViewById(R.id.text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.textinstr) instanceof WebView);
        TextView ok = dialog.findViewById(R.id.oktext);
        assertEquals("DISMISS", ok.getText().toString());
        ok.performClick();
        assertFalse(dialog.isShowing());
    }

    private static QuestionList.QuestionData.DisplayData display(String text) {
        QuestionList.QuestionData.DisplayData data = new QuestionList.QuestionData.DisplayData();
        data.ty = 1;
        data.t = text;
        return data;
    }
}
