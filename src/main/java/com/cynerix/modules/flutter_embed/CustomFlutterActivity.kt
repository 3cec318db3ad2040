package com.cynerix.modules.flutter_embed

import android.content.Context
import androidx.fragment.app.FragmentActivity
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.android.FlutterFragmentActivity.NewEngineIntentBuilder
import io.flutter.embedding.engine.FlutterEngine

/**
 * Hosts a Flutter route on an engine of its own. The callback set by trackActivity before the
 * launch runs once that engine exists, with this activity, so the caller can join its channels.
 */
class CustomFlutterActivity : FlutterFragmentActivity() {

    private var engine: FlutterEngine? = null

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        val newEngine = FlutterEngine(context)
        engine = newEngine
        engineCallback?.invoke(newEngine, this)
        return newEngine
    }

    override fun onDestroy() {
        engine?.destroy()
        engine = null
        super.onDestroy()
    }

    companion object {
        private var engineCallback: ((FlutterEngine, FragmentActivity) -> Unit)? = null

        @JvmStatic
        fun trackActivity(callback: (FlutterEngine, FragmentActivity) -> Unit) {
            engineCallback = callback
        }

        fun withNewEngine(): NewEngineIntentBuilder = NewEngineIntentBuilder(CustomFlutterActivity::class.java)
    }
}
