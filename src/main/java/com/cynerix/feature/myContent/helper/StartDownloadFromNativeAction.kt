/*
 * Answers a Flutter method-channel call with the given flag only while
 * MyContentHelper.downloadFlag is false, then sets that flag so later calls send nothing; a null
 * result sends nothing, and thrown errors are only logged.
 */
package com.cynerix.feature.myContent.helper

import android.util.Log
import io.flutter.plugin.common.MethodChannel

class StartDownloadFromNativeAction(
    private val result: MethodChannel.Result?
) {
    suspend operator fun invoke(flag: Boolean) {
        try {
            val playerChannelResult = result
            if (!MyContentHelper.downloadFlag) {
                playerChannelResult?.success(flag)
                MyContentHelper.downloadFlag = true
            }
        } catch (e: Throwable) {
            Log.d("IVSPlayerView", "Error happened: " + e.localizedMessage)
        }
    }
}
