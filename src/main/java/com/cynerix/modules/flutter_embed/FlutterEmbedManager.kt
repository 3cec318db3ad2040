package com.cynerix.modules.flutter_embed

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cynerix.app.quiz.QuizFlutterBridge
import com.cynerix.feature.myContent.helper.MyContentHelper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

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

    /** The native_activity channel of the Flutter screen that shows now, if one does. */
    var channel: MethodChannel? = null
        private set

    /**
     * A screen that hosts its own Flutter engine (FlutterBindings) shows: its channel and host. The
     * Flutter side's test-series calls on that channel reach the quiz engine through QuizFlutterBridge,
     * and its "open this video" call the Flutter video screen through MyContentHelper.
     */
    fun attach(channel: MethodChannel, context: Context, activity: FragmentActivity) {
        this.channel = channel
        this.context = context
        this.activity = activity
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "getTestSeriesStatus" -> QuizFlutterBridge.getTestSeriesStatus(call.arguments, result)
                "startTestSeries" -> QuizFlutterBridge.startTestSeries(call.arguments, result, activity)
                "startTestSeriesDownload" -> QuizFlutterBridge.startTestSeriesDownload(call.arguments, result)
                "startTestSeriesLive" -> QuizFlutterBridge.startTestSeriesLive(call.arguments, result, activity)
                "navigateToVideoConsumption" -> {
                    @Suppress("UNCHECKED_CAST")
                    MyContentHelper().navigateToVideoConsumption(activity, call.arguments as Map<String, String>?, channel)
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
    }

    /** That screen is gone. */
    fun detach() {
        channel = null
        context = null
        activity = null
    }

    companion object {
        private val instance = FlutterEmbedManager()

        @JvmStatic
        fun getInstance(): FlutterEmbedManager = instance
    }
}
