package com.cynerix.modules.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.cynerix.Host;
import com.cynerix.modules.flutter_embed.FlutterEmbedManager;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** Test pass (Flutter host): runs the test-pass entrypoint with the intent's data while it shows, then detaches. */
@RunWith(RobolectricTestRunner.class)
public class TestPassTest {

    @Test
    public void runsTheTestPassEntrypointWhileShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestPassActivity.class)
                .putStringArrayListExtra("parcedData", new ArrayList<>(Arrays.asList("42", "pass")));
        ActivityController<TestPassActivity> controller = Robolectric.buildActivity(TestPassActivity.class, intent);
        TestPassActivity screen = controller.setup().get();
        Host.idle();

        assertSame(screen, FlutterEmbedManager.getInstance().getActivity());
        // The Flutter stand-in runs no Dart; its executor keeps the entrypoint it was asked to run.
        DartExecutor executor = screen.provideFlutterEngine(screen).getDartExecutor();
        assertEquals("testPassEntryPoint",
                ((DartExecutor.DartEntrypoint) field(executor, "entrypoint")).dartEntrypointFunctionName);
        assertEquals(Arrays.asList("42", "pass"), field(executor, "entrypointArgs"));

        controller.pause().stop().destroy();
        assertNull(FlutterEmbedManager.getInstance().getActivity());
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
