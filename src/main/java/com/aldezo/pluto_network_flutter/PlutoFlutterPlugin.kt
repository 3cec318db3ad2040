/*
 * Receives calls from Dart over a Flutter method channel and forwards onRequest, onResponse and
 * onError, with their raw arguments, to a PlutoHandler. Each of these calls is answered with a
 * null success once the handler returns.
 */
package com.aldezo.pluto_network_flutter

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.runBlocking

class PlutoFlutterPlugin : FlutterPlugin, MethodCallHandler {

  private var channel: MethodChannel? = null
  private val handler: PlutoHandler = PlutoHandlerImpl

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    val methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, CHANNEL_NAME)
    methodChannel.setMethodCallHandler(this)
    channel = methodChannel
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel?.setMethodCallHandler(null)
  }

  /**
   * runBlocking holds the calling thread until the handler call finishes, so Dart gets its reply
   * only after the event is handled. Any other method name is answered as not implemented.
   */
  override fun onMethodCall(call: MethodCall, result: Result) = runBlocking<Unit> {
    when (call.method) {
      "onRequest" -> {
        handler.onRequest(call.arguments)
        result.success(null)
      }
      "onResponse" -> {
        handler.onResponse(call.arguments)
        result.success(null)
      }
      "onError" -> {
        handler.onError(call.arguments)
        result.success(null)
      }
      else -> result.notImplemented()
    }
  }

  companion object {
    private const val CHANNEL_NAME = "com.aldezo/pluto_network_flutter"
  }
}
