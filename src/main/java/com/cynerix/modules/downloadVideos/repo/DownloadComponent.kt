package com.cynerix.modules.downloadVideos.repo

import android.net.Uri
import com.cynerix.app.MainApp
import com.cynerix.modules.videos.internal.DrmHelper

/**
 * The video downloads' changes as the downloads screen hands them on: its [downloadManager] queues
 * the removal of a downloaded video (by the address its download is kept under) with the download
 * service, which deletes it with its cached media.
 */
class DownloadComponent private constructor() {

    val downloadManager = RemovalQueue()

    class RemovalQueue {
        fun enqueue(downloadId: Int, uri: Uri) {
            DrmHelper.getInstance(MainApp.getInstance()).removeDownload(uri)
        }
    }

    companion object {
        private val instance = DownloadComponent()

        @JvmStatic
        fun getInstance() = instance
    }
}
