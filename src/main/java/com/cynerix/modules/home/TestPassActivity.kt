/*
 * Runs a Flutter screen whose Dart side starts at the entrypoint testPassEntryPoint, passing along
 * the "parcedData" string list extra. The engine and channel are created lazily on first use and
 * supplied to the Flutter host through provideFlutterEngine. onCreate attaches the channel to
 * FlutterEmbedManager, and onDestroy destroys the engine, clears the handler and detaches.
 */
package com.cynerix.modules.home

import android.content.Context
import android.os.Bundle
import com.cynerix.modules.flutter_embed.FlutterBindings
import com.cynerix.modules.flutter_embed.FlutterEmbedManager
import io.flutter.FlutterInjector
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor

class TestPassActivity : FlutterFragmentActivity() {

    private val flutterBindings: FlutterBindings by lazy {
        val dartEntryPoint = DartExecutor.DartEntrypoint(
            FlutterInjector.instance().flutterLoader().findAppBundlePath(), "testPassEntryPoint")
        // A missing extra becomes an empty list, so the Dart side always receives a list.
        val parcedDataTemp = intent.getStringArrayListExtra("parcedData") ?: arrayListOf()
        FlutterBindings(this, "native_activity", dartEntryPoint, parcedDataTemp)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlutterEmbedManager.getInstance().attach(flutterBindings.channel, this, this)
    }

    override fun onDestroy() {
        try {
            // Errors from destroy are ignored so that clearing the handler and detaching still
            // run.
            flutterBindings.engine.destroy()
        } catch (e: Exception) { }
        flutterBindings.channel.setMethodCallHandler(null)
        FlutterEmbedManager.getInstance().detach()
        super.onDestroy()
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine = flutterBindings.engine

}
