package com.aldezo.pluto_network_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.cynerix.Host;
import com.cynerix.modules.global_search.GlobalSearchActivity;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** A Flutter host's engine has the network inspector's plugin, which records the Dart side's HTTP calls. */
@RunWith(RobolectricTestRunner.class)
public class PlutoNetworkTest {

    @Test
    public void theDartSidesCallsAreRecorded() {
        GlobalSearchActivity screen = (GlobalSearchActivity) Host.launch(
                new Intent(RuntimeEnvironment.getApplication(), GlobalSearchActivity.class));
        // What the Dart side's inspector calls on the plugin's channel of that engine.
        MethodChannel dart = new MethodChannel(
                screen.provideFlutterEngine(screen).getDartExecutor().getBinaryMessenger(),
                "com.aldezo/pluto_network_flutter");
        String ok = "pluto-ok-" + System.nanoTime();
        String failed = "pluto-failed-" + System.nanoTime();
        dart.invokeMethod("onRequest", args(ok, "url", "https://example.org/search", "method", "POST", "body", "{\"q\":\"gk\"}"));
        dart.invokeMethod("onRequest", args(failed, "url", "https://example.org/feed"));
        dart.invokeMethod("onResponse", args(ok, "statusCode", 201, "body", "{\"hits\":3}"));
        AtomicReference<String> answered = new AtomicReference<>();
        dart.invokeMethod("onError", args(failed, "message", "timeout"), new MethodChannel.Result() {
            @Override public void success(Object result) { answered.set("success"); }
            @Override public void error(String code, String message, Object details) { answered.set(code); }
            @Override public void notImplemented() { answered.set("not implemented"); }
        });
        Host.idle();
        assertEquals("the Dart side's call is answered", "success", answered.get());

        PlutoHandlerImpl.NetworkCall call = find(ok);
        assertEquals("POST", call.getMethod());
        assertEquals("https://example.org/search", call.getUrl());
        assertEquals("{\"q\":\"gk\"}", call.getRequestBody());
        assertEquals(Integer.valueOf(201), call.getStatusCode());
        assertEquals("{\"hits\":3}", call.getResponseBody());
        assertNull(call.getError());
        PlutoHandlerImpl.NetworkCall failure = find(failed);
        assertEquals("GET", failure.getMethod());
        assertEquals("timeout", failure.getError());
        assertNull(failure.getStatusCode());
    }

    private static Map<String, Object> args(String id, Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static PlutoHandlerImpl.NetworkCall find(String id) {
        for (PlutoHandlerImpl.NetworkCall call : PlutoHandlerImpl.INSTANCE.getNetworkCalls()) {
            if (call.getId().equals(id)) {
                return call;
            }
        }
        throw new AssertionError("no call " + id);
    }
}
