package com.cynerix.feature.myContent.helper

import android.util.Log
import vw.i_2

class StartDownloadFromNativeAction(
    private val result: i_2.d_2?
) {
    suspend operator fun invoke(flag: Boolean) {
        try {
            val playerChannelResult = result
            // Replies to the channel only while downloadFlag is false; if success throws, the flag
            // stays false and errors are only logged.
            if (!MyContentHelper.downloadFlag) {
                playerChannelResult?.success(flag)
                MyContentHelper.downloadFlag = true
            }
        } catch (e: Throwable) {
            Log.d("IVSPlayerView", "Error happened: " + e.localizedMessage)
        }
    }
}
