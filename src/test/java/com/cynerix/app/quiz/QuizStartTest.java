package com.cynerix.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cynerix.Host;
import com.cynerix.app.UserData;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.quiz.QuestionList;
import com.cynerix.quiz.core.Adda247Quiz;
import com.cynerix.quiz.core.BridgeLauncher;
import com.cynerix.quiz.domain.model.QuestionContent;
import com.cynerix.quiz.domain.model.question.Option;
import com.cynerix.quiz.domain.model.question.TextQuestion;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The quiz engine as the app starts it (QuizInitHelper from MainApp) and its bridge back into the app. */
@RunWith(RobolectricTestRunner.class)
public class QuizStartTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    @Test
    public void theAppStartsTheQuizEngineWithItsBridge() throws Exception {
        Host.launch();
        // The engine's startup initializer ran from the app's start: its sync work (network time,
        // feedback quotes) is queued.
        List<WorkInfo> sync = Collections.emptyList();
        for (int i = 0; i < 40 && sync.isEmpty(); i++) {
            Host.idle();
            sync = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork("InitSyncWorker").get();
        }
        assertFalse(sync.isEmpty());
        assertEquals(Host.server().baseUrl() + "/api/", Adda247Quiz.INSTANCE.getQuizGlobalConfig().getEnvironment().getQuizApiUrl());
        assertTrue(Adda247Quiz.INSTANCE.getQuizGlobalConfig().getBridgeLauncher() instanceof QuizCommunicationChannelImpl);
    }

    @Test
    public void aQuestionBookmarkedInTheEngineIsKeptInTheAppsBookmarks() throws Exception {
        Host.launch();
        BridgeLauncher bridge = Adda247Quiz.INSTANCE.getQuizGlobalConfig().getBridgeLauncher();
        TextQuestion question = new TextQuestion(31, 501, 1, 1f, 0f,
                Collections.singletonMap("ENGLISH", new QuestionContent.Text("Capital of France?")), null, null,
                Arrays.asList(new Option(Collections.singletonMap("ENGLISH", new QuestionContent.Text("Paris")), true),
                        new Option(Collections.singletonMap("ENGLISH", new QuestionContent.Text("Rome")), false)));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> bridge.setBookmark(question, "ENGLISH", false, false, 7103L, false, c));

        List<UserData.BookmarkData> kept = ContentDatabase.getInstance().getMyBookmarkList(null);
        assertEquals(1, kept.size());
        QuestionList.QuestionData data = new Gson().fromJson(kept.get(0).questionJson, QuestionList.QuestionData.class);
        assertEquals("Capital of France?", data.getQuestion().t);
        assertEquals(1, data.getOptionList().get(0).co);
        assertTrue(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> bridge.isBookmarked(501L, c)));

        // Pressed again, the bookmark is removed.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> bridge.setBookmark(question, "ENGLISH", true, false, 7103L, false, c));
        assertTrue(ContentDatabase.getInstance().getMyBookmarkList(null).isEmpty());
    }
}
