package com.cynerix.modules.reportedQuestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.flutter_embed.FlutterEmbedManager;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** The reported-questions screen: a Flutter host that runs its entrypoint with the user's token, exam and language. */
@RunWith(RobolectricTestRunner.class)
public class ReportedQuestionTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void runsTheReportedQuestionEntrypointForTheChosenExam() throws Exception {
        ExamDataHelper.getInstance().saveExamAndLanguageId("2", "ENGLISH");
        MainApp.getInstance().getSharedPref().edit().putLong("cpuserid", 1L).putString("cpusername", "Demo")
                .putString("cpuseremail", "demo@example.com").putString("cptoken", "token").commit();

        ReportedQuestionActivity screen = (ReportedQuestionActivity) Host.launch(
                new Intent(RuntimeEnvironment.getApplication(), ReportedQuestionActivity.class));

        assertSame(screen, FlutterEmbedManager.getInstance().getActivity());
        DartExecutor executor = screen.provideFlutterEngine(screen).getDartExecutor();
        assertEquals("reportedQuestionEntryPoint",
                ((DartExecutor.DartEntrypoint) field(executor, "entrypoint")).dartEntrypointFunctionName);
        List<?> args = (List<?>) field(executor, "entrypointArgs");
        assertEquals("token", args.get(3));
        assertEquals("2", args.get(5));
        assertEquals("ENGLISH", args.get(8));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
