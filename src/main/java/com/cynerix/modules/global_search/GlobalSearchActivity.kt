package com.cynerix.modules.global_search

import android.content.Context
import android.os.Bundle
import bindings.FlutterBindings
import com.cynerix.modules.flutter_embed.FlutterEmbedManager
import com.cynerix.utils.Utils
import executor.CodeExecutor
import injection.EngineInjector
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine

class GlobalSearchActivity : FlutterFragmentActivity() {

    /**
     * Built once on first access, so onCreate, provideFlutterEngine and onDestroy use the same
     * engine and channel.
     */
    private val flutterBindings by lazy {
        val entryPointDetail = CodeExecutor.Entrypoint(
            EngineInjector.instance().loader().bundlePath(),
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
        // Any exception here is ignored so the handler is still cleared and super.onDestroy still
        // runs.
        try {
            flutterBindings.engine.i().d()
        } catch (e: Exception) {
            // no-op
        }
        flutterBindings.channel.setHandler(null)
        super.onDestroy()
    }


    override fun provideFlutterEngine(context: Context): FlutterEngine {
        return flutterBindings.engine
    }
}
