package com.cynerix.modules.home

import android.content.Context
import android.os.Bundle
import com.cynerix.modules.flutter_embed.FlutterEmbedManager
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import k6.FlutterBindings

class TestPassActivity : FlutterFragmentActivity() {

    /**
     * Lazy so the intent is read after the activity exists. The engine, channel and
     * provideFlutterEngine all share this one instance.
     */
    private val flutterBindings: FlutterBindings by lazy {
        val dartEntryPoint = lw.a_2.c_2(jw.a_2.e().c().j(), "testPassEntryPoint")
        // A missing extra becomes an empty list.
        val parcedDataTemp = intent.getStringArrayListExtra("parcedData") ?: arrayListOf()
        FlutterBindings(this, "native_activity", dartEntryPoint, parcedDataTemp)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlutterEmbedManager.getInstance().attach(flutterBindings.channel(), this, this)
    }

    override fun onDestroy() {
        // Failures here are swallowed so the handler is still cleared and the manager still
        // detaches.
        try {
            flutterBindings.engine().i().d()
        } catch (e: Exception) { }
        flutterBindings.channel().setHandler(null)
        FlutterEmbedManager.getInstance().detach()
        super.onDestroy()
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine = flutterBindings.engine()

}
