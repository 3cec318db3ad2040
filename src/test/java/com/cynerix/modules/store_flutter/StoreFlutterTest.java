package com.cynerix.modules.store_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.cynerix.Host;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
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

/** The Flutter store screen: its host runs the store entrypoint with the user, the keys and values it is opened with, and the servers. */
@RunWith(RobolectricTestRunner.class)
public class StoreFlutterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void runsTheStoreEntrypointWithItsArguments() throws Exception {
        MainApp.getInstance().saveString("cptoken", "token");
        StoreFlutterActivity screen = (StoreFlutterActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), StoreFlutterActivity.class)
                .putExtra("keys", "[route, packageId]").putExtra("values", "[pdp, 7101]"));

        assertSame(screen, FlutterEmbedManager.getInstance().getActivity());
        // The Flutter stand-in runs no Dart; its executor keeps the entrypoint and arguments it was asked to run.
        DartExecutor executor = screen.provideFlutterEngine(screen).getDartExecutor();
        assertEquals("storeEntryPointActivity", ((DartExecutor.DartEntrypoint) field(executor, "entrypoint")).dartEntrypointFunctionName);
        List<?> args = (List<?>) field(executor, "entrypointArgs");
        assertEquals("token", new JSONObject(args.get(0).toString()).getString("token"));
        assertEquals("{route=pdp, packageId=7101}", args.get(1));
        assertEquals(AppConfig.BASE_URL, new JSONObject(args.get(2).toString()).getString("baseUrl"));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
