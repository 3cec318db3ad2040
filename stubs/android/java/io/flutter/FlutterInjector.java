/*
 * Stand-in for the Flutter embedding (io.flutter:flutter_embedding_*), which is not served here; its engine
 * is native (libflutter.so) and the app's Dart side is absent. FlutterInjector hands out the one FlutterLoader.
 */
package io.flutter;

import io.flutter.embedding.engine.loader.FlutterLoader;

public final class FlutterInjector {

    private static final FlutterInjector INSTANCE = new FlutterInjector();

    private final FlutterLoader flutterLoader = new FlutterLoader();

    private FlutterInjector() {
    }

    public static FlutterInjector instance() {
        return INSTANCE;
    }

    public FlutterLoader flutterLoader() {
        return flutterLoader;
    }
}
