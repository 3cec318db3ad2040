package com.cynerix.modules.global_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.flutter_embed.FlutterEmbedManager;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** Global search: the Flutter host runs the global-search entrypoint with the user's arguments and attaches its channel. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void runsTheGlobalSearchEntrypoint() throws Exception {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");

        GlobalSearchActivity screen = (GlobalSearchActivity) Host.launch(
                new Intent(RuntimeEnvironment.getApplication(), GlobalSearchActivity.class));

        assertSame(screen, FlutterEmbedManager.getInstance().getActivity());
        assertNotNull(FlutterEmbedManager.getInstance().getChannel());
        // The Flutter stand-in runs no Dart; its executor keeps the entrypoint it was asked to run.
        DartExecutor executor = screen.provideFlutterEngine(screen).getDartExecutor();
        assertEquals("globalSearchEntryPointActivity",
                ((DartExecutor.DartEntrypoint) field(executor, "entrypoint")).dartEntrypointFunctionName);
        JSONObject args = new JSONObject(((List<?>) field(executor, "entrypointArgs")).get(0).toString());
        assertEquals("1", args.getString("examId"));
        assertEquals("token", args.getString("token"));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
