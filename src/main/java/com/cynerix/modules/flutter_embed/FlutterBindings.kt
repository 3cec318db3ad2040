package com.cynerix.modules.flutter_embed

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * A Flutter engine of its own that runs one Dart entrypoint with its arguments, and the named
 * method channel the hosting native screen talks to that Dart code on.
 */
class FlutterBindings(
    context: Context,
    channelName: String,
    entrypoint: DartExecutor.DartEntrypoint,
    args: List<String>,
) {
    val engine: FlutterEngine = FlutterEngine(context)
    val channel: MethodChannel

    init {
        engine.dartExecutor.executeDartEntrypoint(entrypoint, args)
        channel = MethodChannel(engine.dartExecutor.binaryMessenger, channelName)
    }
}
