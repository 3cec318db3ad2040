/*
 * Stand-in for the Flutter embedding (io.flutter:flutter_embedding_*), which is not served here; the Dart VM
 * is native and the app's Dart code is absent. executeDartEntrypoint records what would run. As a messenger
 * it is in-process: a message sent on a channel goes to the handler set on that channel of this executor
 * (objects, not encoded bytes); with no handler there, the reply is null, as when Dart has no handler.
 */
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private DartEntrypoint entrypoint;
    private List<String> entrypointArgs;
    private boolean attached = true;

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        executeDartEntrypoint(dartEntrypoint, null);
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint, List<String> dartEntrypointArgs) {
        if (entrypoint != null) {
            // As in the engine: an executor runs one entrypoint only.
            return;
        }
        entrypoint = dartEntrypoint;
        entrypointArgs = dartEntrypointArgs == null ? null : new ArrayList<>(dartEntrypointArgs);
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        Runnable delivery = () -> {
            BinaryMessageHandler handler = attached ? handlers.get(channel) : null;
            if (handler == null) {
                if (callback != null) {
                    callback.reply(null);
                }
                return;
            }
            handler.onMessage(message, reply -> {
                if (callback != null) {
                    callback.reply(reply);
                }
            });
        };
        // Handlers run on the main thread, as the engine delivers platform messages there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            new Handler(Looper.getMainLooper()).post(delivery);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The engine is gone: no handler gets messages any more. */
    public void onDetachedFromJNI() {
        attached = false;
        handlers.clear();
    }

    public static class DartEntrypoint {

        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}
