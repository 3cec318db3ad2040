/*
 * Stand-in for the Flutter embedding (io.flutter:flutter_embedding_*), which is not served here; the real
 * engine is native (libflutter.so). This engine has no Dart side: its DartExecutor records the entrypoint it
 * is asked to run and is an in-process messenger, so the app's channel handlers run when something invokes
 * their channel on it.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void destroy() {
        dartExecutor.onDetachedFromJNI();
    }
}
