package com.cynerix.workmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cynerix.Host;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.startup.QuizMigrationInitializer;
import com.cynerix.db.ContentDatabase;
import com.cynerix.quiz.core.Adda247Quiz;
import com.cynerix.quiz.core.handlers.QuizCoreHandler;
import com.cynerix.quiz.core.models.QuizStatus;
import com.cynerix.quiz.domain.model.QuestionState;
import com.cynerix.quiz.domain.model.QuizSession;
import com.cynerix.utils.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** An update's quiz migration: a test started in the app's own tables moves into the quiz engine. */
@RunWith(RobolectricTestRunner.class)
public class QuizMigrationTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    @Test
    public void aStartedPackageTestMovesIntoTheQuizEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new androidx.work.Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build());
        }
        // The app's own record of a package test, its saved answers and its downloaded folder.
        ContentValues row = new ContentValues();
        row.put("m_id", "8801");
        row.put("p_id", "77");
        row.put("c_id", "1");
        row.put("_title", "Old Mock 1");
        row.put("status", "INCOMPLETE");
        row.put("htmlLink", "http://localhost/quiz.zip");
        row.put("downloadedAt", 1000L);
        ContentDatabase.getInstance().getDB().insert("t_p_child", null, row);
        ContentDatabase.getInstance().getDB().execSQL("INSERT INTO t_p_test_state(m_id, p_id, test_state) VALUES (?, ?, ?)",
                new Object[]{"8801", "77", "[{\"questionMapping\":\"501\",\"selectedAns\":2,\"mfr\":1,\"timeTaken\":40,\"visited\":1}]"});
        File folder = new File(Utils.getDownloadedQuizFolderPath(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, "8801"));
        folder.mkdirs();
        Files.write(new File(folder, "data").toPath(), "{}".getBytes());

        MainApp.getInstance().putBooleanPreference("pref_test_series_migration", true);
        new QuizMigrationInitializer().create(app);
        List<WorkInfo> work = Collections.emptyList();
        for (int i = 0; i < 60 && (work.isEmpty() || !work.get(0).getState().isFinished()); i++) {
            Host.idle();
            work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("QuizMigrationWorker").get();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());

        QuizCoreHandler handler = QuizCoreHandler.getInstance();
        assertNotNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> handler.getQuizDetails(8801L, 77L, c)));
        QuizSession session = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> handler.getQuizSession(8801L, 77L, c));
        assertEquals(QuizStatus.IN_PROGRESS, session.getStatus());
        Map<?, ?> states = (Map<?, ?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> Adda247Quiz.INSTANCE
                .getAddaQuizComponent().quizRepository().getQuestionStates(session.getSessionId(), false, (Continuation) c));
        assertEquals(Integer.valueOf(2), ((QuestionState) states.get(501L)).getLastSelectedOptionId());
        // Done once: the flag is cleared, the saved answers dropped and the test not listed again.
        assertFalse(MainApp.getInstance().getBoolean("pref_test_series_migration", true));
        assertTrue(ContentDatabase.getInstance().getPaidQuizDataForMigration().isEmpty());
        assertTrue(ContentDatabase.getInstance().getDownloadedPaidQuizDataForMigration().isEmpty());
    }
}
