package com.cynerix.modules.flutter_embed

import android.content.Context
import androidx.fragment.app.FragmentActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * Keeps the Flutter engine that a native screen hosts, with that screen, while it shows.
 */
class FlutterEmbedManager private constructor() {

    var engine: FlutterEngine? = null
        private set
    var context: Context? = null
        private set
    var activity: FragmentActivity? = null
        private set

    fun setup(engine: FlutterEngine, context: Context, activity: FragmentActivity) {
        this.engine = engine
        this.context = context
        this.activity = activity
    }

    companion object {
        private val instance = FlutterEmbedManager()

        @JvmStatic
        fun getInstance(): FlutterEmbedManager = instance
    }
}
