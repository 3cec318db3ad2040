package com.cynerix.quiz.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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
import com.google.gson.JsonParser;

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
        Adda247Quiz.init(new QuizConfig(
                new MyContentDataDao(() -> "Demo", () -> null, () -> token, () -> token, () -> null, () -> "demo@example.com", () -> "1"),
                new QuizConfig.Environment(api, api, api, api, api, api, api, api, api),
                new QuizConfig.Settings(cont -> Collections.emptyMap(), () -> false, () -> 0L, () -> 1, () -> "", () -> "ENGLISH", () -> 1),
                new NoBridge(), Collections::emptyList, false, false), app);
        QuizRepository repository = Adda247Quiz.INSTANCE.getAddaQuizComponent().quizRepository();

        QuizDetails details = run((s, c) -> repository.addQuizDetails(new QuizInitDetails(7102, 0, "Engine Practice Set 2",
                api + "test-series/quiz-zip/7102", null, null, 0, true, false, true, 0L, "", null, ReattemptPolicy.ALLOWED), c));
        List<QuizMetadata> steps = run((s, c) -> FlowKt.toList(repository.downloadQuizZip(details), new ArrayList<QuizMetadata>(), (Continuation) c));
        assertTrue(String.valueOf(steps), steps.get(steps.size() - 1) instanceof QuizMetadata.Completed);

        QuizData quiz = (QuizData) success(call(repository, "getQuizData", details.getQuizId()));
        assertEquals(3, quiz.getMetadata().getTotalQuestions());
        List<Question> questions = new ArrayList<>(quiz.getQuizQuestionsMappings().values());

        QuizSession session = run((s, c) -> repository.initSession(new QuizSessionInitDetails(7102, 0, true, false, true, false,
                QuizStatus.NOT_STARTED, SessionEnforcingPolicy.NONE, TimerRunningPolicy.PAUSE_ALLOWED, QuizStateServerSyncPolicy.EVERY_QUESTION,
                AutoStartPolicy.None.INSTANCE, AutoSubmitPolicy.TimerEnd.INSTANCE, ResultAvailabilityPolicy.AvailableNow.INSTANCE,
                ServerType.Regular.INSTANCE, ServerType.Regular.INSTANCE), details.getQuizId(), c));
        assertTrue(run((s, c) -> repository.startSession(session.getSessionId(), false, c)));
        // Right, wrong, left blank: 2 - 0.5.
        answer(repository, session, questions.get(0), 0);
        answer(repository, session, questions.get(1), 0);

        success(call(repository, "submitTest", session.getSessionId(), true));
        EvaluatedResult.Evaluation result = (EvaluatedResult.Evaluation) success(call(repository, "getResult", session.getSessionId()));
        assertEquals(1.5f, result.getUserScore().getScore(), 0.001f);
        assertEquals(1f, result.getUserScore().getCorrect(), 0.001f);
        assertEquals(QuizStatus.COMPLETED, ((QuizSession) run((s, c) -> repository.getSession(session.getSessionId(), c))).getStatus());
    }

    private static void answer(QuizRepository repository, QuizSession session, Question question, int option) throws Exception {
        run((s, c) -> repository.saveQuestionState(session.getSessionId(),
                new EvaluatedAnswer(option, false, question.getId(), null, false, option, 1000L, 1L), c));
    }

    private static String signIn(String base) throws Exception {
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
    private static final class NoBridge implements BridgeLauncher {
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
