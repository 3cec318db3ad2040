/*
 * Relays ExoPlayer download state changes to Flutter as JSON carrying state, URI, percent and
 * class ID. Removal sends onDownloadCancel and completion sends onDownloadChanged. While
 * downloading, a progress report is scheduled 2000 ms later through helper.runDelayed, and its
 * handler is kept in helper.handler. That handler's callbacks are cleared on failure, removal or
 * completion.
 */
package com.cynerix.feature.myContent.helper

import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import io.flutter.plugin.common.MethodChannel

import org.json.JSONObject

class DownloadingListener(
    private val channel: MethodChannel?,
    private val helper : MyContentHelper,
) : DownloadManager.Listener {
    override fun onDownloadChanged(
        downloadManager: DownloadManager,
        download: Download,
        finalException: Exception?
    ) {
        val data = HashMap<String, Any>()
        data["state"] = download.state
        data["uri"] = download.request.uri.toString()
        data["percentDownloaded"] = download.percentDownloaded
        // The class ID is looked up by the URI string in the shared classIdByUrl map. An unknown
        // URI gives an empty string, so the JSON always has the key.
        val classId = MyContentHelper.classIdByUrl[download.request.uri.toString()]
        data["classId"] = classId?: ""
        when (download.state) {
            Download.STATE_REMOVING -> {
                channel?.invokeMethod("onDownloadCancel", JSONObject(data).toString())
            }

            Download.STATE_COMPLETED -> {
                channel?.invokeMethod("onDownloadChanged", JSONObject(data).toString())

            }
        }
        when (download.state) {
            Download.STATE_DOWNLOADING -> {
                // Each downloading event replaces helper.handler, so the clear below acts on the
                // most recently stored handler. With a null channel, scheduling still happens.
                helper.handler = helper.runDelayed(2000) {
                    helper.reportDownloadProgress(channel)
                }
            }

            Download.STATE_FAILED, Download.STATE_REMOVING, Download.STATE_COMPLETED -> {
                // Stop the repeating task when download has failed, is being removed, or completed
                helper.handler?.removeCallbacksAndMessages(null)
            }
            else -> {}
        }
        super.onDownloadChanged(downloadManager, download, finalException)
    }
}
