/*
 * Hosts a Flutter screen started at the Dart entry point globalSearchEntryPointActivity, using an
 * engine from a lazily built FlutterBindings rather than one the base activity creates. onCreate
 * attaches the bindings' channel to FlutterEmbedManager, and onDestroy destroys that engine and
 * clears the channel's handler before calling super.
 */
package com.cynerix.modules.global_search

import android.content.Context
import android.os.Bundle
import com.cynerix.modules.flutter_embed.FlutterBindings
import com.cynerix.modules.flutter_embed.FlutterEmbedManager
import com.cynerix.utils.Utils
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine

class GlobalSearchActivity : FlutterFragmentActivity() {

    /**
     * Lazy, so the bindings are built by whichever of provideFlutterEngine or onCreate reads them
     * first, and that one instance also serves the channel and the teardown.
     */
    private val flutterBindings by lazy {
        val entryPointDetail = DartExecutor.DartEntrypoint(
            FlutterInjector.instance().flutterLoader().findAppBundlePath(),
            "globalSearchEntryPointActivity"
        )
        FlutterBindings(
            this,
            "native_activity",
            entryPointDetail,
            arrayListOf(Utils.getFlutterArgs().toString()),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlutterEmbedManager.getInstance().attach(
            flutterBindings.channel,
            this,
            this
        )
    }

    override fun onDestroy() {
        // Errors from destroying the engine are swallowed so that channel cleanup and
        // super.onDestroy still run.
        try {
            flutterBindings.engine.destroy()
        } catch (e: Exception) {
            // no-op
        }
        // Removes any handler on the channel so it no longer calls into this destroyed activity.
        flutterBindings.channel.setMethodCallHandler(null)
        super.onDestroy()
    }


    override fun provideFlutterEngine(context: Context): FlutterEngine {
        return flutterBindings.engine
    }
}
