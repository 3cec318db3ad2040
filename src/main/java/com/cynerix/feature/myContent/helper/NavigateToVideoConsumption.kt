/*
 * Passes resume data for a video to Flutter as one JSON string through callContinueLearningApi,
 * with every value turned into text first.
 */
package com.cynerix.feature.myContent.helper

import org.json.JSONObject
import io.flutter.plugin.common.MethodChannel

internal class NavigateToVideoConsumption(
    private val videoCourseId: Int?,
    private val channel: MethodChannel?
) {

    suspend operator fun invoke(
        resumeFromData: Triple<Long, Long, Boolean>
    ) {

        val hMap = HashMap<String, String>()

        // A null videoCourseId becomes the text "null"; a null channel means nothing is sent.
        hMap["videoId"] = videoCourseId.toString()
        hMap["seekTime"] = resumeFromData.first.toString()
        hMap["totalWatchTime"] = resumeFromData.second.toString()
        hMap["isLiveNotificationOn"] = resumeFromData.third.toString()

        val json = JSONObject(hMap)
        channel?.invokeMethod("callContinueLearningApi", json.toString())
    }
}
