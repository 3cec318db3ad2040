/*
 * Stand-in for the Flutter embedding (io.flutter:flutter_embedding_*), which is not served here. The plugins
 * of one engine: a plugin added is attached to that engine (given its messenger) once per plugin class.
 */
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    void add(FlutterPlugin plugin);
}
