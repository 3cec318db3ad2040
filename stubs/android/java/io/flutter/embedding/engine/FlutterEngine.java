/*
 * Stand-in for the Flutter embedding (io.flutter:flutter_embedding_*), which is not served here; the real
 * engine is native (libflutter.so). This engine has no Dart side: its DartExecutor records the entrypoint it
 * is asked to run and is an in-process messenger, so the app's channel handlers run when something invokes
 * their channel on it. As the embedding does, a new engine registers the plugins of the generated registrant
 * (its getPlugins() attaches each to this engine's messenger) and detaches them when it is destroyed.
 */
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;

    public FlutterEngine(Context context) {
        Context applicationContext = context == null ? null : context.getApplicationContext();
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(
                applicationContext != null ? applicationContext : context, this, dartExecutor);
        GeneratedPluginRegistrant.registerWith(this);
    }

    public PluginRegistry getPlugins() {
        return plugin -> {
            if (plugins.containsKey(plugin.getClass())) {
                Log.w("FlutterEngine", "Plugin " + plugin.getClass().getName() + " is already attached to this engine");
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(pluginBinding);
        };
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void destroy() {
        for (FlutterPlugin plugin : plugins.values()) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
        dartExecutor.onDetachedFromJNI();
    }
}
