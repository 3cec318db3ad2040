package com.cynerix.quiz.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.quiz.core.models.AnalyticalData;
import com.cynerix.quiz.core.models.QuizInitDetails;
import com.cynerix.quiz.core.models.quizpolicy.ReattemptPolicy;
import com.cynerix.quiz.ui.activity.QuizActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** An OMR test opens the sheet scanner; the scanned sheet is read by the server and scored, a bad one refused. */
@RunWith(RobolectricTestRunner.class)
public class OmrSheetTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The app reads the server's address as it starts (the test-pass test starts it).
        Host.server();
    }

    @Test
    public void aScannedSheetIsReadSummarisedAndScored() throws Exception {
        Activity quizScreen = openScanner(7105, "Engine OMR Set");
        ShadowActivity.IntentSenderRequest scan = Shadows.shadowOf(quizScreen).getLastIntentSenderRequest();
        // The scanner hands back the sheet's image: marked a, c and d (the first two right, the last wrong).
        returnSheet(quizScreen, scan, "q71051=a\nq71052=c\nq71053=d\n");

        // The server reads the sheet; the summary counts the marked questions, and its OK opens the result.
        assertEquals("Questions, 3, 0, 3", QuizEngineTest.confirmSummary(quizScreen));
        TextView score = null;
        for (int i = 0; i < 100 && (score == null || !score.isShown()); i++) {
            wait(quizScreen);
            score = quizScreen.findViewById(R.id.scoreText);
        }
        assertEquals("1.5", score.getText().toString());
    }

    @Test
    public void anUnreadableSheetIsRefusedAndTheRetakeScansAgain() throws Exception {
        Activity quizScreen = openScanner(7106, "Engine OMR Set 2");
        ShadowActivity.IntentSenderRequest first = Shadows.shadowOf(quizScreen).getLastIntentSenderRequest();
        returnSheet(quizScreen, first, "no marks here");

        android.view.View error = null;
        for (int i = 0; i < 40 && (error == null || error.findViewById(R.id.messageView) == null); i++) {
            wait(quizScreen);
            error = QuizEngineTest.dialogView(((androidx.fragment.app.FragmentActivity) quizScreen).getSupportFragmentManager());
        }
        assertEquals(quizScreen.getString(R.string.q_invalid_omr_data_error),
                ((TextView) error.findViewById(R.id.messageView)).getText().toString());
        // OK retakes: the scanner opens again.
        error.findViewById(R.id.okButton).performClick();
        for (int i = 0; i < 40 && Shadows.shadowOf(quizScreen).getLastIntentSenderRequest() == first; i++) {
            wait(quizScreen);
        }
        assertNotSame(first, Shadows.shadowOf(quizScreen).getLastIntentSenderRequest());
    }

    @Test
    public void aTestPassOmrTestShowsItsGuidelinesAndScoresTheSheet() throws Exception {
        String base = Host.server().baseUrl();
        String token = QuizEngineTest.signIn(base);
        com.cynerix.app.MainApp.getInstance().putPreference("cptoken", token);
        com.cynerix.modules.home.TestPassActivity screen = Robolectric.buildActivity(com.cynerix.modules.home.TestPassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.cynerix.modules.home.TestPassActivity.class)).setup().get();
        // The Flutter test-pass page asks its native channel to start an OMR test (test type 6, sheet layout 50).
        io.flutter.plugin.common.MethodChannel dart = new io.flutter.plugin.common.MethodChannel(
                screen.provideFlutterEngine(screen).getDartExecutor().getBinaryMessenger(), "native_activity");
        java.util.Map<String, Object> test = new java.util.HashMap<>(java.util.Map.of("mappingId", 7131, "packageId", 0,
                "title", "Engine OMR Set 3", "quizUrl", base + "/api/test-series/quiz-zip/7131", "difficultyLevel", "EASY",
                "rewardsReceived", 0, "liveTest", false, "zipUpdatedAt", 0, "status", 1, "testType", 6));
        test.put("omrType", 50);
        dart.invokeMethod("startTestSeries", test, null);

        // The guidelines: three pages with their pictures, then Scan now opens the test.
        toLastGuidelinePage(screen);
        com.cynerix.ComposeTree.clickText(screen, screen.getString(R.string.scan_now));
        Activity quizScreen = Robolectric.buildActivity(QuizActivity.class, Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 40 && Shadows.shadowOf(quizScreen).getLastIntentSenderRequest() == null; i++) {
            wait(quizScreen);
        }

        // A blank sheet is read but holds no answer: the screen asks for a filled one and scans again.
        ShadowActivity.IntentSenderRequest first = Shadows.shadowOf(quizScreen).getLastIntentSenderRequest();
        returnSheet(quizScreen, first, "q71311=\nq71312=\n");
        android.view.View error = null;
        for (int i = 0; i < 40 && (error == null || error.findViewById(R.id.messageView) == null); i++) {
            wait(quizScreen);
            error = QuizEngineTest.dialogView(((androidx.fragment.app.FragmentActivity) quizScreen).getSupportFragmentManager());
        }
        assertEquals(quizScreen.getString(R.string.the_omr_sheet_is_blank_fill_in_the_answers_and_scan_again),
                ((TextView) error.findViewById(R.id.messageView)).getText().toString());
        error.findViewById(R.id.okButton).performClick();
        for (int i = 0; i < 40 && Shadows.shadowOf(quizScreen).getLastIntentSenderRequest() == first; i++) {
            wait(quizScreen);
        }

        // The filled sheet (the first answered right, c; the second left blank) is submitted and scored by the server.
        returnSheet(quizScreen, Shadows.shadowOf(quizScreen).getLastIntentSenderRequest(), "q71311=c\nq71312=\n");
        assertEquals("Questions, 1, 1, 2", QuizEngineTest.confirmSummary(quizScreen));
        TextView score = null;
        for (int i = 0; i < 100 && (score == null || !score.isShown()); i++) {
            wait(quizScreen);
            score = quizScreen.findViewById(R.id.scoreText);
        }
        assertEquals("2.0", score.getText().toString());
    }

    @Test
    public void cancelOnTheLastGuidelinePageReportsItAndClosesTheGuidelines() {
        androidx.fragment.app.FragmentActivity screen = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        com.cynerix.app.quiz.OMRGuidelinesDialog guidelines = new com.cynerix.app.quiz.OMRGuidelinesDialog();
        java.util.List<Boolean> reported = new java.util.ArrayList<>();
        guidelines.setStartOmrScanCallback(start -> {
            reported.add(start);
            return kotlin.Unit.INSTANCE;
        });
        guidelines.show(screen.getSupportFragmentManager(), "OMRGuidelinesDialog");
        toLastGuidelinePage(screen);

        com.cynerix.ComposeTree.clickText(screen, screen.getString(R.string.report_dialog_cancel));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.List.of(false), reported);
        assertEquals(false, guidelines.isAdded());
    }

    /** Pages through the OMR guidelines, with Next, to their last page. */
    private static void toLastGuidelinePage(Activity screen) {
        com.cynerix.ComposeTree.waitForText(screen, screen.getString(R.string.omr_positioning));
        com.cynerix.ComposeTree.clickText(screen, screen.getString(R.string.report_dialog_next));
        com.cynerix.ComposeTree.waitForText(screen, screen.getString(R.string.scanning_tips));
        com.cynerix.ComposeTree.clickText(screen, screen.getString(R.string.report_dialog_next));
        com.cynerix.ComposeTree.waitForText(screen, screen.getString(R.string.marker_visibility));
    }

    /** Starts the OMR test as its callers start it; returns its screen once the scanner is open. */
    private static Activity openScanner(long mappingId, String title) throws Exception {
        String base = Host.server().baseUrl();
        String token = QuizEngineTest.signIn(base);
        String api = base + "/api/";
        Application app = RuntimeEnvironment.getApplication();
        QuizEngineTest.startEngine(app, api, token);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QuizActivity.QuizLauncher.startQuiz(caller, QuizEngineTest.sessionDetails(mappingId), new QuizInitDetails(mappingId, 0, title,
                api + "test-series/quiz-zip/" + mappingId, null, null, 0, true, false, true, 0L, "", "OMR_50", ReattemptPolicy.ALLOWED),
                new AnalyticalData());
        // Built directly: the scanner the test screen opens is no activity of the app for Host.launch to follow.
        Activity quizScreen = Robolectric.buildActivity(QuizActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();

        // The boot screen sends an OMR test to the scanner, which the OMR screen opens for a result.
        for (int i = 0; i < 40 && Shadows.shadowOf(quizScreen).getLastIntentSenderRequest() == null; i++) {
            wait(quizScreen);
        }
        return quizScreen;
    }

    /** The scanner's answer: an image file holding [marks]. */
    private static void returnSheet(Activity quizScreen, ShadowActivity.IntentSenderRequest scan, String marks) throws Exception {
        File sheet = new File(quizScreen.getCacheDir(), "sheet.jpg");
        Files.writeString(sheet.toPath(), marks);
        ((ComponentActivity) quizScreen).getActivityResultRegistry()
                .dispatchResult(scan.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sheet)));
    }

    private static void wait(Activity screen) {
        Host.idle();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
