package com.cynerix.quiz.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.quiz.core.models.AnalyticalData;
import com.cynerix.quiz.ui.activity.QuizActivity;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.cynerix.Host;
import com.cynerix.quiz.core.Adda247Quiz;
import com.cynerix.quiz.core.BridgeLauncher;
import com.cynerix.quiz.core.MyContentDataDao;
import com.cynerix.quiz.core.QuizConfig;
import com.cynerix.quiz.core.models.AnalyticsEvents;
import com.cynerix.quiz.core.models.BridgeLaunchType;
import com.cynerix.quiz.core.models.QuizInitDetails;
import com.cynerix.quiz.core.models.QuizSessionInitDetails;
import com.cynerix.quiz.core.models.QuizStatus;
import com.cynerix.quiz.core.models.lcs.TopicData;
import com.cynerix.quiz.core.models.quizpolicy.AutoStartPolicy;
import com.cynerix.quiz.core.models.quizpolicy.AutoSubmitPolicy;
import com.cynerix.quiz.core.models.quizpolicy.QuizStateServerSyncPolicy;
import com.cynerix.quiz.core.models.quizpolicy.ReattemptPolicy;
import com.cynerix.quiz.core.models.quizpolicy.ResultAvailabilityPolicy;
import com.cynerix.quiz.core.models.quizpolicy.ServerType;
import com.cynerix.quiz.core.models.quizpolicy.SessionEnforcingPolicy;
import com.cynerix.quiz.core.models.quizpolicy.TimerRunningPolicy;
import com.cynerix.quiz.domain.model.EvaluatedAnswer;
import com.cynerix.quiz.domain.model.EvaluatedResult;
import com.cynerix.quiz.domain.model.QuizData;
import com.cynerix.quiz.domain.model.QuizDetails;
import com.cynerix.quiz.domain.model.QuizMetadata;
import com.cynerix.quiz.domain.model.QuizSession;
import com.cynerix.quiz.domain.model.question.Question;
import com.cynerix.quiz.domain.repository.QuizRepository;
import com.cynerix.quiz.workers.FeedbackSyncWorker;
import com.cynerix.quiz.workers.QuizStateSyncWorker;
import com.cynerix.quiz.workers.QuizSubmitWorker;
import com.cynerix.quiz.domain.model.QuizFeedback;
import com.google.gson.JsonParser;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowKt;

/**
 * The new test engine's store as its screens use it, started through the quiz facade as the host app
 * starts it: a test is registered, its zip downloaded from the stub server and read, a session started
 * and answered, the test submitted, and the result the server scored from its answer key read back.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizEngineTest {

    @Test
    public void aDownloadedTestIsAnsweredSubmittedAndScoredByTheServer() throws Exception {
        String base = Host.server().baseUrl();
        String token = signIn(base);
        String api = base + "/api/";
        Application app = RuntimeEnvironment.getApplication();
        // WorkManager as its startup initializer would set it up, named for this process so that work runs in it.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new androidx.work.Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build());
        }
        startEngine(app, api, token);
        QuizRepository repository = Adda247Quiz.INSTANCE.getAddaQuizComponent().quizRepository();

        // A test started as its callers start it (QuizActivity.startQuiz) is fetched by the boot
        // screen and opens on its instructions, ready to start.
        // The test's likes/comments topic already has this user's like on the server.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(api + "lcs/like")).header("X-JWT-Token", token)
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"topicId\":\"t7103\"}")).build(),
                HttpResponse.BodyHandlers.ofString());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QuizActivity.QuizLauncher.startQuiz(caller, sessionDetails(7103), new QuizInitDetails(7103, 0, "Engine Practice Set 3",
                api + "test-series/quiz-zip/7103", "t7103", null, 0, true, false, true, 0L, "", null, ReattemptPolicy.ALLOWED),
                new AnalyticalData());
        Activity quizScreen = Host.launch(Shadows.shadowOf(caller).getNextStartedActivity());
        Button proceed = null;
        for (int i = 0; i < 40 && (proceed == null || !proceed.isEnabled()); i++) {
            Host.idle();
            proceed = quizScreen.findViewById(R.id.proceedButton);
        }
        assertEquals("Engine Practice Set 3", ((TextView) quizScreen.findViewById(R.id.quizTitle)).getText().toString());
        assertEquals("Start test", proceed.getText().toString());
        assertTrue(((TextView) quizScreen.findViewById(R.id.testDetailsText)).getText().toString().startsWith("2 questions"));

        // Start test opens the questions; each is answered (the first right, the second wrong) and the
        // last question's button submits the test.
        proceed.performClick();
        Button next = null;
        for (int question = 0; question < 2; question++) {
            RecyclerView options = null;
            for (int i = 0; i < 40 && (options == null || options.getChildCount() < 4); i++) {
                Host.idle();
                // The options come through a short debounce on the main looper's clock.
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                options = shownOptions(quizScreen);
            }
            options.getChildAt(1).performClick();
            Host.idle();
            next = quizScreen.findViewById(R.id.saveBtn);
            if (question == 0) {
                assertEquals("Save & Next", next.getText().toString());
                next.performClick();
                // The buttons take one press a second.
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            }
        }
        assertEquals("Submit test", next.getText().toString());
        next.performClick();
        // The test summary counts the answers (two attempted of two) and its Submit test goes on.
        assertEquals("Total, 2, 0, 0, 2", confirmSummary(quizScreen));
        View submitted = null;
        for (int i = 0; i < 200 && (submitted == null || !"Test submitted".equals(((TextView) submitted.findViewById(R.id.titleText)).getText().toString())); i++) {
            Host.idle();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            submitted = dialogView(((FragmentActivity) quizScreen).getSupportFragmentManager());
        }
        assertEquals("Test submitted", ((TextView) submitted.findViewById(R.id.titleText)).getText().toString());
        // The server scored it from its answer key: one right of two, no negative marks.
        long uiSession = new androidx.lifecycle.ViewModelProvider((FragmentActivity) quizScreen)
                .get(com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel.class).getSessionId();
        assertEquals(1f, ((EvaluatedResult.Evaluation) success(call(repository, "getResult", uiSession))).getUserScore().getScore(), 0.001f);

        // Okay opens the result screen with the score (one right of two) and the rank the server gave.
        submitted.findViewById(R.id.submitButton).findViewById(R.id.button).performClick();
        TextView score = null;
        for (int i = 0; i < 100 && (score == null || !score.isShown()); i++) {
            Host.idle();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            score = quizScreen.findViewById(R.id.scoreText);
        }
        assertEquals("1.0", score.getText().toString());
        assertEquals("2", ((TextView) quizScreen.findViewById(R.id.maxScoreText)).getText().toString());
        assertEquals("1 | 1", ((TextView) quizScreen.findViewById(R.id.rankText)).getText().toString());
        // The result's likes come from the server through the injected LCS repository.
        com.cynerix.quiz.ui.fragment.result.viewmodel.ResultViewModel resultModel = new androidx.lifecycle.ViewModelProvider(
                androidx.navigation.Navigation.findNavController(quizScreen, R.id.nav_host_fragment_container).getBackStackEntry(R.id.result_container))
                .get(com.cynerix.quiz.ui.fragment.result.viewmodel.ResultViewModel.class);
        for (int i = 0; i < 40 && (resultModel.getLcsState().getValue() == null || resultModel.getLcsState().getValue().getTopicData() == null); i++) {
            Host.idle();
        }
        assertEquals(1, resultModel.getLcsState().getValue().getTopicData().getLikeCount());
        // Solutions open the test's questions again (in solution mode).
        quizScreen.findViewById(R.id.solutionsBtn).performClick();
        RecyclerView solution = null;
        for (int i = 0; i < 40 && (solution == null || solution.getChildCount() < 4); i++) {
            Host.idle();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            solution = shownOptions(quizScreen);
        }
        assertEquals(4, solution.getChildCount());

        QuizSession session = startedSession(repository, api, 7102, 3);
        List<Question> questions = questions(repository, session);
        // Right, wrong, left blank: 2 - 0.5.
        answer(repository, session, questions.get(0), 0);
        answer(repository, session, questions.get(1), 0);

        // State sync: QuizStateSyncWorker sends the answers of a test in progress to the server.
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(QuizStateSyncWorker.class).build());
        int kept = 0;
        for (int i = 0; i < 40 && kept < 2; i++) {
            Host.idle();
            kept = JsonParser.parseString(get(base + "/api/quiz-state/states?mappingId=7102&packageId=0", token))
                    .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("questionStates").size();
        }
        assertEquals(2, kept);

        success(call(repository, "submitTest", session.getSessionId(), true));
        EvaluatedResult.Evaluation result = (EvaluatedResult.Evaluation) success(call(repository, "getResult", session.getSessionId()));
        assertEquals(1.5f, result.getUserScore().getScore(), 0.001f);
        assertEquals(1f, result.getUserScore().getCorrect(), 0.001f);
        assertEquals(QuizStatus.COMPLETED, ((QuizSession) run((s, c) -> repository.getSession(session.getSessionId(), c))).getStatus());

        // A test submitted while offline is kept on the device; QuizSubmitWorker sends it later.
        QuizSession offline = startedSession(repository, api, 7101, 4);
        List<Question> offlineQuestions = questions(repository, offline);
        answer(repository, offline, offlineQuestions.get(0), 0);
        answer(repository, offline, offlineQuestions.get(1), 2);
        answer(repository, offline, offlineQuestions.get(2), 1);
        success(call(repository, "submitTest", offline.getSessionId(), false));
        // The request QuizSubmitWorker.enqueue builds, less its CONNECTED constraint (Robolectric runs no
        // network-constrained work).
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(QuizSubmitWorker.class).build());
        Object scored = null;
        for (int i = 0; i < 40 && !(scored instanceof EvaluatedResult.Evaluation); i++) {
            Host.idle();
            Object answer = call(repository, "getResult", offline.getSessionId());
            Object inner = answer instanceof Result ? Result.class.getMethod("unbox-impl").invoke(answer) : answer;
            scored = inner instanceof Result.Failure ? null : inner;
        }
        assertEquals(6f, ((EvaluatedResult.Evaluation) scored).getUserScore().getScore(), 0.001f);

        // Feedback sync: a rating is kept in a file and FeedbackSyncWorker posts it.
        run((s, c) -> repository.postFeedbackStatus(new QuizFeedback(7101, 0, 4, "Good set", Collections.emptyList()), c));
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(FeedbackSyncWorker.class).build());
        boolean posted = false;
        for (int i = 0; i < 40 && !posted; i++) {
            Host.idle();
            posted = Boolean.TRUE.equals(success(call(repository, "isFeedBackPosted", 0L, 7101L)));
        }
        assertTrue(posted);
    }

    /** Feedback sync: a rating the server refuses (signed out) stays on the device, and the next sync sends it. */
    @Test
    public void feedbackTheServerRefusedIsSentByTheNextSync() throws Exception {
        String base = Host.server().baseUrl();
        String api = base + "/api/";
        Application app = RuntimeEnvironment.getApplication();
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new androidx.work.Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build());
        }
        // Without a token the server answers the upload with 401.
        startEngine(app, api, null);
        QuizRepository repository = Adda247Quiz.INSTANCE.getAddaQuizComponent().quizRepository();
        run((s, c) -> repository.postFeedbackStatus(new QuizFeedback(7102, 0, 5, "Clear steps", Collections.emptyList()), c));
        OneTimeWorkRequest refused = new OneTimeWorkRequest.Builder(FeedbackSyncWorker.class).build();
        WorkManager.getInstance(app).enqueue(refused);
        for (int i = 0; i < 40 && WorkManager.getInstance(app).getWorkInfoById(refused.getId()).get().getRunAttemptCount() == 0; i++) {
            Host.idle();
        }
        startEngine(app, api, signIn(base));
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(FeedbackSyncWorker.class).build());
        boolean posted = false;
        for (int i = 0; i < 40 && !posted; i++) {
            Host.idle();
            posted = Boolean.TRUE.equals(success(call(repository, "isFeedBackPosted", 0L, 7102L)));
        }
        assertTrue(posted);
    }

    /** A session's elapsed time is the time spent on its questions: here two answers of a second each. */
    @Test
    public void aSessionsElapsedTimeIsTheTimeSpentOnItsQuestions() throws Exception {
        String api = Host.server().baseUrl() + "/api/";
        startEngine(RuntimeEnvironment.getApplication(), api, signIn(Host.server().baseUrl()));
        QuizRepository repository = Adda247Quiz.INSTANCE.getAddaQuizComponent().quizRepository();
        QuizSession session = startedSession(repository, api, 7102, 3);
        List<Question> questions = questions(repository, session);
        answer(repository, session, questions.get(0), 0);
        answer(repository, session, questions.get(1), 1);
        Long elapsed = run((s, c) -> repository.getElapsedTime(session.getSessionId(), false, c));
        assertEquals(2000L, elapsed.longValue());
    }

    /** The section switcher lists the test's sections and opens the chosen one at its first question. */
    @Test
    public void theSectionSwitcherOpensTheChosenSection() throws Exception {
        Activity quizScreen = testOnScreen(7108, "Engine Sectioned Set");
        assertEquals(71081L, shownQuestionId(quizScreen));
        // The test's time runs (five minutes; 5:00 shows until the first millisecond has passed).
        assertTrue(((TextView) quizScreen.findViewById(R.id.timerTextView)).getText().toString().matches("Total time left: (5:00|4:[0-5][0-9])"));
        quizScreen.findViewById(R.id.sectionSwitchBtn).performClick();
        RecyclerView sections = sheetRows(quizScreen, R.id.sectionList);
        android.widget.RadioButton first = (android.widget.RadioButton) sections.getChildAt(0);
        assertEquals("Arithmetic", first.getText().toString());
        assertTrue(first.isChecked());
        sections.getChildAt(1).performClick();
        assertOnSecondSectionWithNoSheet(quizScreen);
    }

    /** The question palette lists each section's questions, marks the one on screen, and opens the one chosen. */
    @Test
    public void theQuestionPaletteOpensTheChosenQuestion() throws Exception {
        Activity quizScreen = testOnScreen(7108, "Engine Sectioned Set");
        quizScreen.findViewById(R.id.questionControlBtn).performClick();
        // A page per section: the first (Arithmetic, on screen) with its one question marked as the current one.
        RecyclerView pages = null;
        for (int i = 0; i < 40 && (pages == null || pages.findViewHolderForAdapterPosition(1) == null
                || ((RecyclerView) pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerView)).getChildCount() < 1); i++) {
            Host.idle();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            View sheet = dialogView(((FragmentActivity) quizScreen).getSupportFragmentManager());
            pages = sheet == null ? null : (RecyclerView) ((androidx.viewpager2.widget.ViewPager2) sheet.findViewById(R.id.viewPager)).getChildAt(0);
        }
        View sheet = dialogView(((FragmentActivity) quizScreen).getSupportFragmentManager());
        com.google.android.material.tabs.TabLayout tabs = sheet.findViewById(R.id.tabLayout);
        assertEquals("Arithmetic", tabs.getTabAt(0).getText().toString());
        assertEquals("Reasoning", tabs.getTabAt(1).getText().toString());
        assertEquals("Submit test", ((Button) sheet.findViewById(R.id.leftButton)).getText().toString());
        TextView current = (TextView) ((RecyclerView) pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("1", current.getText().toString());
        assertEquals(android.graphics.Typeface.BOLD, current.getTypeface() == null ? 0 : current.getTypeface().getStyle());
        // The Reasoning page's question opens that question and closes the palette.
        ((RecyclerView) pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertOnSecondSectionWithNoSheet(quizScreen);
    }

    /** Waits until the sectioned test shows its second section's question and no sheet is left open. */
    private static void assertOnSecondSectionWithNoSheet(Activity quizScreen) {
        for (int i = 0; i < 40 && (shownQuestionId(quizScreen) != 71082L || dialogView(((FragmentActivity) quizScreen).getSupportFragmentManager()) != null); i++) {
            Host.idle();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        assertEquals(71082L, shownQuestionId(quizScreen));
        assertEquals(null, dialogView(((FragmentActivity) quizScreen).getSupportFragmentManager()));
    }

    /** The language sheet lists the test's languages, and the one chosen shows the questions in it. */
    @Test
    public void theLanguageSheetShowsTheQuestionsInTheChosenLanguage() throws Exception {
        Activity quizScreen = testOnScreen(7108, "Engine Sectioned Set");
        assertEquals("5 + 5 = ?", shownQuestionText(quizScreen));
        quizScreen.findViewById(R.id.languageBtn).performClick();
        RecyclerView languages = sheetRows(quizScreen, R.id.languageRecyclerView);
        View hindi = null;
        for (int i = 0; i < languages.getChildCount(); i++) {
            View row = languages.getChildAt(i);
            if (((TextView) row.findViewById(R.id.languageText)).getText().toString().endsWith("(HINDI)")) {
                hindi = row;
            }
        }
        hindi.performClick();
        for (int i = 0; i < 40 && !"5 + 5 = ? (hi)".equals(shownQuestionText(quizScreen)); i++) {
            Host.idle();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        assertEquals("5 + 5 = ? (hi)", shownQuestionText(quizScreen));
    }

    /**
     * A question marked for review from its page is kept marked; in the solutions its star bookmarks it
     * (and shows starred), and reported with a reason and a description it goes to the question service and is
     * marked reported.
     */
    @Test
    public void aQuestionReportedFromTheSolutionsIsSentAndMarked() throws Exception {
        String api = Host.server().baseUrl() + "/api/";
        // The app's bridge keeps the bookmarks.
        startEngine(RuntimeEnvironment.getApplication(), api, signIn(Host.server().baseUrl()), new com.cynerix.app.quiz.QuizCommunicationChannelImpl());
        Activity quizScreen = startTest(api, 7109, "Engine Report Set");
        waitForOptions(quizScreen).getChildAt(1).performClick();
        Host.idle();
        shownPageView(quizScreen, R.id.iconAttempt).performClick();
        for (int i = 0; i < 40 && !isMarked(71091L, "markedForReview"); i++) {
            Host.idle();
        }
        assertTrue(isMarked(71091L, "markedForReview"));
        submitAndOpenSolutions(quizScreen);
        android.widget.ImageView star = (android.widget.ImageView) shownPageView(quizScreen, R.id.iconStar);
        assertEquals(R.drawable.ic_bookmark_border, Shadows.shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        Host.idle();
        assertEquals(R.drawable.ic_bookmarked, Shadows.shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(com.cynerix.db.ContentDatabase.getInstance().getMyBookmarkList(null).get(0).questionJson.contains("7 - 3"));
        quizScreen.findViewById(R.id.reportBtn).performClick();
        RecyclerView reasons = sheetRows(quizScreen, R.id.reasonList);
        android.widget.CheckBox wrongAnswer = (android.widget.CheckBox) reasons.getChildAt(0);
        assertEquals("Wrong answer", wrongAnswer.getText().toString());
        wrongAnswer.performClick();
        View sheet = dialogView(((FragmentActivity) quizScreen).getSupportFragmentManager());
        ((android.widget.EditText) sheet.findViewById(R.id.doubtInput)).setText("The key marks 4 as wrong");
        sheet.findViewById(R.id.submitButton).performClick();
        boolean reported = false;
        for (int i = 0; i < 100 && !reported; i++) {
            Host.idle();
            Thread.sleep(50);
            reported = isReported(71091L);
        }
        assertTrue(reported);
        assertEquals(null, dialogView(((FragmentActivity) quizScreen).getSupportFragmentManager()));
    }

    /** A fixed mock's start that the server refuses (signed out: 401) is told to the user. */
    @Test
    public void aStartTheServerRefusesIsToldToTheUser() throws Exception {
        String api = Host.server().baseUrl() + "/api/";
        startEngine(RuntimeEnvironment.getApplication(), api, null);
        startTest(api, new QuizSessionInitDetails(7104, 0, true, false, true, false,
                QuizStatus.NOT_STARTED, SessionEnforcingPolicy.NONE, TimerRunningPolicy.PAUSE_ALLOWED, QuizStateServerSyncPolicy.EVERY_QUESTION,
                AutoStartPolicy.None.INSTANCE, AutoSubmitPolicy.TimerEnd.INSTANCE, ResultAvailabilityPolicy.AvailableNow.INSTANCE,
                new ServerType.FixedMock(null, null), ServerType.Regular.INSTANCE), 7104, "Engine Practice Set 4");
        for (int i = 0; i < 10 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
            Host.idle();
        }
        assertEquals("Something went wrong", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Whether the engine's store marks the question (mapping id) reported. */
    private static boolean isReported(long mappingId) {
        return isMarked(mappingId, "isQuestionReported");
    }

    /** Whether the engine's store sets the flag [column] on the question (mapping id). */
    private static boolean isMarked(long mappingId, String column) {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("TestSeriesDB").getPath();
        try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(path, null,
                android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
             android.database.Cursor rows = db.rawQuery("select " + column + " from question_state where questionId = ?",
                     new String[] {String.valueOf(mappingId)})) {
            while (rows.moveToNext()) {
                if (rows.getInt(0) == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The view [id] of the question page the pager shows, laid out on a phone's screen and shown with room. */
    private static View shownPageView(Activity screen, int id) {
        androidx.viewpager2.widget.ViewPager2 pager = screen.findViewById(R.id.viewPager);
        View page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
        page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 720, 1280);
        View view = page.findViewById(id);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    /** The text of the question the pager shows. */
    private static String shownQuestionText(Activity screen) {
        androidx.viewpager2.widget.ViewPager2 pager = screen.findViewById(R.id.viewPager);
        RecyclerView.ViewHolder page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        android.view.ViewGroup content = page == null ? null : page.itemView.findViewById(R.id.questionText);
        return content == null || content.getChildCount() == 0 || !(content.getChildAt(0) instanceof TextView) ? null
                : ((TextView) content.getChildAt(0)).getText().toString();
    }

    /** The rows (two or more) of the list [listId] in the sheet the screen shows. */
    private static RecyclerView sheetRows(Activity screen, int listId) {
        RecyclerView rows = null;
        for (int i = 0; i < 40 && (rows == null || rows.getChildCount() < 2); i++) {
            Host.idle();
            View sheet = dialogView(((FragmentActivity) screen).getSupportFragmentManager());
            rows = sheet == null ? null : sheet.findViewById(listId);
        }
        return rows;
    }

    /** The id of the question the pager shows. */
    private static long shownQuestionId(Activity screen) {
        androidx.viewpager2.widget.ViewPager2 pager = screen.findViewById(R.id.viewPager);
        return pager.getAdapter().getItemId(pager.getCurrentItem());
    }

    /** The engine started on the stub server for the signed-in demo user, and a seed test's first question on screen. */
    static Activity testOnScreen(long mappingId, String title) throws Exception {
        String api = Host.server().baseUrl() + "/api/";
        startEngine(RuntimeEnvironment.getApplication(), api, signIn(Host.server().baseUrl()));
        Activity quizScreen = startTest(api, mappingId, title);
        waitForOptions(quizScreen);
        return quizScreen;
    }

    /** A seed test started as its callers start it, and its instructions' Start test pressed. */
    static Activity startTest(String api, long mappingId, String title) {
        return startTest(api, sessionDetails(mappingId), mappingId, title);
    }

    /** A seed test started with the given session details, and its instructions' Start test pressed. */
    static Activity startTest(String api, QuizSessionInitDetails session, long mappingId, String title) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QuizActivity.QuizLauncher.startQuiz(caller, session, new QuizInitDetails(mappingId, 0, title,
                api + "test-series/quiz-zip/" + mappingId, null, null, 0, true, false, true, 0L, "", null, ReattemptPolicy.ALLOWED),
                new AnalyticalData());
        Activity quizScreen = Host.launch(Shadows.shadowOf(caller).getNextStartedActivity());
        Button proceed = null;
        for (int i = 0; i < 40 && (proceed == null || !proceed.isEnabled()); i++) {
            Host.idle();
            proceed = quizScreen.findViewById(R.id.proceedButton);
        }
        proceed.performClick();
        return quizScreen;
    }

    /** The options of the question on screen, once they show. */
    static RecyclerView waitForOptions(Activity quizScreen) {
        RecyclerView options = null;
        for (int i = 0; i < 40 && (options == null || options.getChildCount() < 4); i++) {
            Host.idle();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            options = shownOptions(quizScreen);
        }
        return options;
    }

    /** Submits a started one-question test through its summary, and opens its solutions from the result. */
    static void submitAndOpenSolutions(Activity quizScreen) {
        submitToResult(quizScreen, R.id.solutionsBtn).performClick();
        waitForOptions(quizScreen);
    }

    /** Submits a started test, on its last question, through its summary, and waits for the result's button [buttonId] to show. */
    static View submitToResult(Activity quizScreen, int buttonId) {
        ((Button) quizScreen.findViewById(R.id.saveBtn)).performClick();
        confirmSummary(quizScreen);
        View submitted = null;
        for (int i = 0; i < 200 && (submitted == null || !"Test submitted".equals(((TextView) submitted.findViewById(R.id.titleText)).getText().toString())); i++) {
            Host.idle();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            submitted = dialogView(((FragmentActivity) quizScreen).getSupportFragmentManager());
        }
        submitted.findViewById(R.id.submitButton).findViewById(R.id.button).performClick();
        View button = null;
        for (int i = 0; i < 100 && (button == null || !button.isShown()); i++) {
            Host.idle();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            button = quizScreen.findViewById(buttonId);
        }
        return button;
    }

    /**
     * Waits for the test summary (its table is drawn whole: a header and the totals row at least; an OMR
     * summary has no more), reads its totals row and presses its Submit test.
     */
    static String confirmSummary(Activity screen) {
        View summary = null;
        for (int i = 0; i < 40 && (summary == null || summary.findViewById(R.id.tableLayout) == null
                || ((android.view.ViewGroup) summary.findViewById(R.id.tableLayout)).getChildCount() < 2); i++) {
            Host.idle();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            summary = dialogView(((FragmentActivity) screen).getSupportFragmentManager());
        }
        assertEquals("Test summary", ((TextView) summary.findViewById(R.id.dialogTitleTextView)).getText().toString());
        android.view.ViewGroup table = summary.findViewById(R.id.tableLayout);
        android.view.ViewGroup totals = (android.view.ViewGroup) table.getChildAt(table.getChildCount() - 1);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < totals.getChildCount(); i++) {
            if (totals.getChildAt(i) instanceof TextView) {
                cells.add(((TextView) totals.getChildAt(i)).getText().toString());
            }
        }
        summary.findViewById(R.id.positiveButton).performClick();
        return String.join(", ", cells);
    }

    /** The view of the dialog a screen shows (the submit dialog), or null. */
    static View dialogView(androidx.fragment.app.FragmentManager manager) {
        for (androidx.fragment.app.Fragment fragment : manager.getFragments()) {
            if (fragment instanceof androidx.fragment.app.DialogFragment && fragment.getView() != null) {
                return fragment.getView();
            }
            View inner = dialogView(fragment.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The options of the question the pager shows. */
    private static RecyclerView shownOptions(Activity screen) {
        androidx.viewpager2.widget.ViewPager2 pager = screen.findViewById(R.id.viewPager);
        if (pager == null) {
            return null;
        }
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(pager.getCurrentItem());
        return page == null ? null : page.itemView.findViewById(R.id.optionsRecycler);
    }

    /** A test registered, downloaded from the stub server, read, and its first session started. */
    private static QuizSession startedSession(QuizRepository repository, String api, long mappingId, int questionCount) throws Exception {
        QuizDetails details = run((s, c) -> repository.addQuizDetails(new QuizInitDetails(mappingId, 0, "Engine Practice Set",
                api + "test-series/quiz-zip/" + mappingId, null, null, 0, true, false, true, 0L, "", null, ReattemptPolicy.ALLOWED), c));
        List<QuizMetadata> steps = run((s, c) -> FlowKt.toList(repository.downloadQuizZip(details), new ArrayList<QuizMetadata>(), (Continuation) c));
        assertTrue(String.valueOf(steps), steps.get(steps.size() - 1) instanceof QuizMetadata.Completed);
        QuizData quiz = (QuizData) success(call(repository, "getQuizData", details.getQuizId()));
        assertEquals(questionCount, quiz.getMetadata().getTotalQuestions());

        QuizSession session = run((s, c) -> repository.initSession(sessionDetails(mappingId), details.getQuizId(), c));
        assertTrue(run((s, c) -> repository.startSession(session.getSessionId(), false, c)));
        return session;
    }

    /** A regular first attempt with no timers or auto-start, as the test list starts one. */
    /** The quiz engine started as the app starts it, on the stub server's API, for the signed-in demo user. */
    static void startEngine(Application app, String api, String token) {
        startEngine(app, api, token, new NoBridge());
    }

    /** The quiz engine started so, with the host app's side of the bridge [bridge]. */
    static void startEngine(Application app, String api, String token, BridgeLauncher bridge) {
        Adda247Quiz.init(new QuizConfig(
                new MyContentDataDao(() -> "Demo", () -> null, () -> token, () -> token, () -> null, () -> "demo@example.com", () -> "1"),
                new QuizConfig.Environment(api, api, api, api, api, api, api, api, api),
                new QuizConfig.Settings(cont -> Collections.emptyMap(), () -> false, () -> 0L, () -> 1, () -> "", () -> "ENGLISH", () -> 1),
                bridge, Collections::emptyList, false, false), app);
    }

    static QuizSessionInitDetails sessionDetails(long mappingId) {
        return new QuizSessionInitDetails(mappingId, 0, true, false, true, false,
                QuizStatus.NOT_STARTED, SessionEnforcingPolicy.NONE, TimerRunningPolicy.PAUSE_ALLOWED, QuizStateServerSyncPolicy.EVERY_QUESTION,
                AutoStartPolicy.None.INSTANCE, AutoSubmitPolicy.TimerEnd.INSTANCE, ResultAvailabilityPolicy.AvailableNow.INSTANCE,
                ServerType.Regular.INSTANCE, ServerType.Regular.INSTANCE);
    }

    private static List<Question> questions(QuizRepository repository, QuizSession session) throws Exception {
        QuizDetails details = run((s, c) -> repository.getQuizDetail(session.getMappingId(), session.getPackageId(), c));
        QuizData quiz = (QuizData) success(call(repository, "getQuizData", details.getQuizId()));
        return new ArrayList<>(quiz.getQuizQuestionsMappings().values());
    }

    private static void answer(QuizRepository repository, QuizSession session, Question question, int option) throws Exception {
        run((s, c) -> repository.saveQuestionState(session.getSessionId(),
                new EvaluatedAnswer(option, false, question.getId(), null, false, option, 1000L, 1L), c));
    }

    private static String get(String url, String token) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).header("X-JWT-Token", token).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    static String signIn(String base) throws Exception {
        HttpResponse<String> login = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + "/user/login"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"demo@example.com\",\"providerName\":\"email\",\"sec\":\"demo1234\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        return JsonParser.parseString(login.body()).getAsJsonObject().get("jwtToken").getAsString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T run(Function2<CoroutineScope, Continuation<? super T>, Object> block) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    /** Calls the suspend function [name] (compiled under a mangled name, as it returns a Kotlin Result). */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (java.lang.reflect.Method method : target.getClass().getMethods()) {
            if ((method.getName().equals(name) || method.getName().startsWith(name + "-")) && method.getParameterCount() == args.length + 1) {
                return run((s, c) -> {
                    Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
                    all[args.length] = c;
                    try {
                        return method.invoke(target, all);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                });
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The value of a Kotlin Result as the suspend functions hand it back; a failure fails the test. */
    private static Object success(Object result) throws Exception {
        Object inner = result instanceof Result ? Result.class.getMethod("unbox-impl").invoke(result) : result;
        if (inner instanceof Result.Failure) {
            throw new AssertionError(((Result.Failure) inner).exception);
        }
        return inner;
    }

    /** The host app's side of the bridge, doing nothing: this test looks at the engine alone. */
    static final class NoBridge implements BridgeLauncher {
        @Override public Object isTestPassEligible(long packageId, Continuation<? super Boolean> c) { return false; }
        @Override public void handleEvent(AnalyticsEvents event) { }
        @Override public void showDeviceDialog(FragmentActivity activity, String deviceName) { }
        @Override public Object isLastSessionOnResultScreen(long packageId, Continuation<? super Boolean> c) { return false; }
        @Override public void logError(Throwable throwable) { }
        @Override public void logMessage(String message) { }
        @Override public Intent createLaunchIntent(BridgeLaunchType launchType, Context context) { return new Intent(); }
        @Override public Object getTopicData(String topicId, Continuation<? super TopicData> c) { return null; }
        @Override public Uri getBitmapUri(Context context, Bitmap bitmap) { return Uri.EMPTY; }
        @Override public Object updateUserLiked(boolean liked, String topicId, Continuation<? super Unit> c) { return Unit.INSTANCE; }
        @Override public Object onQuizDownloaded(QuizDetails quizDetails, Continuation<? super Unit> c) { return Unit.INSTANCE; }
        @Override public Object onQuizUpdated(QuizDetails quizDetails, boolean force, Continuation<? super Unit> c) { return Unit.INSTANCE; }
        @Override public Object setBookmark(Question question, String languageId, boolean currentlyBookmarked, boolean isCalculator,
                Long testId, boolean videoSolutionAvailable, Continuation<? super Unit> c) { return Unit.INSTANCE; }
        @Override public Object isBookmarked(long questionId, Continuation<? super Boolean> c) { return false; }
        @Override public Object addStorefrontPackage(QuizDetails quizDetails, Bundle extraData, Continuation<? super Unit> c) { return Unit.INSTANCE; }
    }
}
