/*
 * Stand-in for the Flutter embedding (io.flutter:flutter_embedding_*), which is not served here; its engine
 * is native and the app's Dart bundle is absent. The loader names the bundle folder Flutter uses by default.
 */
package io.flutter.embedding.engine.loader;

public class FlutterLoader {

    private static final String DEFAULT_FLUTTER_ASSETS_DIR = "flutter_assets";

    public String findAppBundlePath() {
        return DEFAULT_FLUTTER_ASSETS_DIR;
    }
}
