package com.cynerix.quiz.engine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cynerix.Host;
import com.cynerix.app.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A fill-in question opens in its own screen; the typed answer is scored by the server's key. */
@RunWith(RobolectricTestRunner.class)
public class FillInQuestionTest {

    @Test
    public void aTypedAnswerIsSavedSubmittedAndScored() throws Exception {
        String base = Host.server().baseUrl();
        String token = QuizEngineTest.signIn(base);
        String api = base + "/api/";
        Application app = RuntimeEnvironment.getApplication();
        QuizEngineTest.startEngine(app, api, token);

        Activity quizScreen = QuizEngineTest.startTest(api, 7104, "Engine Practice Set 4");

        // The question has no options: it opens in the fill-in screen, and the typed answer is saved.
        EditText input = null;
        for (int i = 0; i < 40 && (input == null || !input.isShown()); i++) {
            wait(quizScreen);
            input = quizScreen.findViewById(R.id.inputText);
        }
        input.setText("3");
        for (int i = 0; i < 5; i++) {
            wait(quizScreen);
        }
        Button submit = quizScreen.findViewById(R.id.saveBtn);
        assertEquals("Submit test", submit.getText().toString());
        submit.performClick();
        QuizEngineTest.confirmSummary(quizScreen);
        View submitted = null;
        for (int i = 0; i < 200 && (submitted == null || !"Test submitted".equals(((TextView) submitted.findViewById(R.id.titleText)).getText().toString())); i++) {
            wait(quizScreen);
            submitted = QuizEngineTest.dialogView(((FragmentActivity) quizScreen).getSupportFragmentManager());
        }
        submitted.findViewById(R.id.submitButton).findViewById(R.id.button).performClick();
        TextView score = null;
        for (int i = 0; i < 100 && (score == null || !score.isShown()); i++) {
            wait(quizScreen);
            score = quizScreen.findViewById(R.id.scoreText);
        }
        assertEquals("1.0", score.getText().toString());
    }

    private static void wait(Activity screen) {
        Host.idle();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
