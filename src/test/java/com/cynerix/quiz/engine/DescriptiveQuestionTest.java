package com.cynerix.quiz.engine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.quiz.core.Adda247Quiz;
import com.cynerix.quiz.domain.model.ChoiceQuestionState;
import com.cynerix.quiz.domain.repository.QuizRepository;
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel;
import com.cynerix.quiz.ui.widget.richeditor.RichEditor;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A descriptive ("DTB") question opens in its answer editor; the typed answer is kept and submitted. */
@RunWith(RobolectricTestRunner.class)
public class DescriptiveQuestionTest {

    private static final String ANSWER = "<b>Water</b> evaporates and falls as rain";

    @Test
    @SuppressWarnings("unchecked")
    public void aTypedAnswerIsKeptAndSubmitted() throws Exception {
        String base = Host.server().baseUrl();
        String token = QuizEngineTest.signIn(base);
        String api = base + "/api/";
        QuizEngineTest.startEngine(RuntimeEnvironment.getApplication(), api, token);

        Activity quizScreen = QuizEngineTest.startTest(api, 7111, "Engine Descriptive Set");

        RichEditor editor = null;
        for (int i = 0; i < 40 && (editor == null || !editor.isShown()); i++) {
            wait(quizScreen);
            editor = quizScreen.findViewById(R.id.editor);
        }
        assertEquals("Max 50 words", ((TextView) quizScreen.findViewById(R.id.tvWordLimitCount)).getText().toString());
        assertEquals(View.VISIBLE, quizScreen.findViewById(R.id.iconBold).getVisibility());

        // The editor's page reports the typed text through its bridge; the word count follows.
        ((RichEditor.Bridge) Shadows.shadowOf(editor).getJavascriptInterface("RichEditorBridge")).onTextChange(ANSWER);
        TextView count = quizScreen.findViewById(R.id.wordCount);
        for (int i = 0; i < 40 && !count.isShown(); i++) {
            wait(quizScreen);
        }
        assertEquals("6 words", count.getText().toString());

        // The answer is kept in the session's state of the question.
        long sessionId = new ViewModelProvider((FragmentActivity) quizScreen).get(QuizViewModel.class).getSessionId();
        QuizRepository repository = Adda247Quiz.INSTANCE.getAddaQuizComponent().quizRepository();
        String kept = null;
        for (int i = 0; i < 40 && !ANSWER.equals(kept); i++) {
            wait(quizScreen);
            Map<?, ?> states = (Map<?, ?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> repository.getQuestionStates(sessionId, false, (kotlin.coroutines.Continuation) continuation));
            Object state = states.get(71111L);
            kept = state instanceof ChoiceQuestionState ? ((ChoiceQuestionState) state).getAnswer() : null;
        }
        assertEquals(ANSWER, kept);

        // Submitted: the server keeps the answer text with the submission.
        quizScreen.findViewById(R.id.saveBtn).performClick();
        QuizEngineTest.confirmSummary(quizScreen);
        String submitted = null;
        for (int i = 0; i < 100 && submitted == null; i++) {
            wait(quizScreen);
            submitted = submittedAnswer(api, token);
        }
        assertEquals(ANSWER, submitted);
    }

    private static String submittedAnswer(String api, String token) throws Exception {
        HttpResponse<String> reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(api + "quiz-state/submitted?quizId=7111"))
                .header("X-JWT-Token", token).build(), HttpResponse.BodyHandlers.ofString());
        if (reply.statusCode() != 200) {
            return null;
        }
        JsonObject out = JsonParser.parseString(reply.body()).getAsJsonObject();
        for (JsonElement state : out.getAsJsonObject("questionStates").getAsJsonArray("questions")) {
            JsonElement text = state.getAsJsonObject().get("answerText");
            if (text != null && !text.isJsonNull()) {
                return text.getAsString();
            }
        }
        return null;
    }

    private static void wait(Activity screen) {
        Host.idle();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
