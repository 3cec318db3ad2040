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
     * and its "open this video" call the Flutter video screen through MyContentHelper, which also serves
     * the page's other My Content calls.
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
                // The page's other My Content calls: downloads of its videos and e-books, its live class
                // packages and the native screens it opens. A download's reply comes once it is queued.
                "startDownloadFromNative" -> {
                    val args = textArgs(call.arguments)
                    MyContentHelper().startDownloadFromNative(activity, args["url"].orEmpty(),
                        args["isDrmEnabled"].toBoolean(), args["isLiveClass"].toBoolean(),
                        args["packageId"]?.toIntOrNull() ?: 0, args["classId"].orEmpty(), args["drmProviderId"]?.toIntOrNull() ?: 0,
                        args["videoTitle"], args["packageTitle"], args["packageThumbnail"], args["expiryDate"]?.toLongOrNull(),
                        args["duration"]?.toIntOrNull(), args["watchedTime"]?.toIntOrNull(), args["facultyName"], channel, result)
                }
                "removeVideoDownload" -> {
                    MyContentHelper().removeVideoDownload(activity, textArgs(call.arguments)["url"])
                    result.success(null)
                }
                "fetchDownloadedEbooks" -> {
                    @Suppress("UNCHECKED_CAST")
                    MyContentHelper().fetchDownloadedEbooks(call.arguments as Map<String, Any>?, result)
                }
                "openStorefrontEbook" -> {
                    MyContentHelper().openStorefrontEbook(activity, textArgs(call.arguments))
                    result.success(null)
                }
                "cancelEbookDownload" -> {
                    MyContentHelper().cancelEbookDownload(textArgs(call.arguments))
                    result.success(null)
                }
                "saveLiveClassPackage" -> {
                    @Suppress("UNCHECKED_CAST")
                    MyContentHelper().saveLiveClassPackage(call.arguments as Map<String, Any>)
                    result.success(null)
                }
                "openComprehensivePackage" -> {
                    val args = textArgs(call.arguments)
                    MyContentHelper().openComprehensivePackage(activity, args["packageId"]?.toIntOrNull() ?: 0,
                        args["title"].orEmpty(), args["categories"].orEmpty())
                    result.success(null)
                }
                "navigateToListingOldView" -> {
                    val args = textArgs(call.arguments)
                    MyContentHelper().navigateToListingOldView(activity, args["packageId"]?.toIntOrNull() ?: 0,
                        args["title"].orEmpty(), args["thumbnail"].orEmpty(), args["categories"].orEmpty(),
                        args["subId"]?.toIntOrNull() ?: 0, args["timestamp"]?.toLongOrNull() ?: 0L,
                        args["needsToSync"].toBoolean(), args["subtitle"],
                        args["isCourseGroup"].toBoolean(), args["override"].toBoolean(),
                        args["packageCourses"].orEmpty())
                    result.success(null)
                }
                "onNavigateToOldViewMahaPackDetails" -> {
                    val args = textArgs(call.arguments)
                    MyContentHelper().onNavigateToOldViewMahaPackDetails(activity, args["packageId"]?.toIntOrNull() ?: 0,
                        args["title"].orEmpty(), args["categories"].orEmpty(), args["subtitle"],
                        args["needsToSync"].toBoolean(), args["subId"]?.toIntOrNull() ?: 0,
                        args["examName"].orEmpty(), args["bundlePackagesCount"]?.toIntOrNull() ?: 0)
                    result.success(null)
                }
                "onNavigateToOldViewMahaPackBatchDetails" -> {
                    val args = textArgs(call.arguments)
                    MyContentHelper().onNavigateToOldViewMahaPackBatchDetails(activity, args["packageId"]?.toIntOrNull() ?: 0,
                        args["packageName"].orEmpty(), args["syllabusId"]?.toIntOrNull() ?: 0, args["title"].orEmpty(),
                        args["categories"].orEmpty(), args["thumbnail"], args["needsToSync"].toBoolean(),
                        args["examName"].orEmpty())
                    result.success(null)
                }
                "openMyOrdersList" -> {
                    MyContentHelper().openMyOrdersList(activity)
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
    }

    /** A call's map of arguments with each value as text (numbers and flags as the page sent them). */
    private fun textArgs(arguments: Any?): Map<String, String> =
        (arguments as? Map<*, *>).orEmpty().entries
            .filter { it.key != null && it.value != null }
            .associate { it.key.toString() to it.value.toString() }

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
