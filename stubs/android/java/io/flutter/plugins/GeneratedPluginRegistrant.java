/*
 * Stand-in for the plugin registrant that the Flutter tool generates into the app's Flutter module from the
 * plugins its pubspec names; every new FlutterEngine calls it. Of those plugins, the tree holds the Android
 * side of one: the network inspector's PlutoFlutterPlugin.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.aldezo.pluto_network_flutter.PlutoFlutterPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin pluto_network_flutter, com.aldezo.pluto_network_flutter.PlutoFlutterPlugin", e);
        }
    }
}
