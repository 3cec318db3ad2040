/*
 * Wraps the platform DownloadManager service so callers can enqueue downloads, link download ids
 * to an arbitrary owner object, and watch their status as a flow. enqueueDownload returns the id;
 * trackDownload files it under an owner key that observeDownloads must already have registered.
 * observeDownloads then polls each id once a second through getCurrentStatus, which maps one
 * cursor row to a DownloadStatus2 built from DownloadDetails. Finished or failed ids are dropped
 * from the shared concurrent map, and the owner's whole entry is removed when the flow's collector
 * goes away.
 */
package com.cynerix.manager

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import com.cynerix.app.MainApp
import com.cynerix.utils.Utils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListSet
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object SimpleDownloadManager {
    /**
     * Resolved on first use from the application instance; null when the service isn't a
     * DownloadManager, which makes enqueueDownload fail and cancelDownload do nothing.
     */
    private val downloadManager by lazy {
        MainApp.getInstance().getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
    }

    /**
     * Keyed by owner object; both map and sets are concurrent because polling coroutines remove
     * ids while callers add or remove them.
     */
    private val downloadIdsByInstance: ConcurrentHashMap<Any, ConcurrentSkipListSet<Long>> =
        ConcurrentHashMap()

    /**
     * Returns success with the id the system assigned, or a failure holding any exception thrown
     * while building or enqueuing the request.
     */
    fun enqueueDownload(
        url: String,
        fileName: String,
        title: String
    ): Result<Long> {
        return runCatching {
            // This path only feeds the MIME type lookup; the file's actual destination is set by
            // setDestinationInExternalPublicDir below with the same name.
            val downloadLoc = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path +
                    File.separator +
                    fileName

            val request =
                DownloadManager.Request(Uri.parse(url))
                    .setAllowedNetworkTypes(
                        DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE
                    )
                    .setTitle(title)
                    .addRequestHeader("X-Auth-Token", "YOUR_AUTH_TOKEN")
                    .addRequestHeader("X-JWT-Token", MainApp.getInstance().getUserToken())
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setMimeType(Utils.getMimeType(Uri.parse(downloadLoc)))
                    .setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        fileName
                    )

            // A missing service becomes a thrown exception so runCatching turns it into a failed
            // Result rather than a null id.
            downloadManager?.enqueue(request) ?: throw NullPointerException(
                "Download Manager not found"
            )
        }
    }

    /**
     * getOrDefault does not store the fresh set it hands back, so the id is only polled when
     * observeDownloads has already put a set for this instance.
     */
    fun trackDownload(instance: Any, downloadId: Long) {
        downloadIdsByInstance.getOrDefault(instance, ConcurrentSkipListSet<Long>()).add(
            downloadId
        )
    }

    /**
     * Asks the system to drop the download; the id stays in any tracked set until untracked or
     * until polling sees a final state.
     */
    fun cancelDownload(downloadId: Long) {
        downloadManager?.remove(downloadId)
    }

    fun untrackDownload(instance: Any, downloadId: Long) {
        downloadIdsByInstance[instance]?.remove(downloadId)
    }

    /**
     * Cold flow: registration happens per collection, and a second collector for the same instance
     * shares the set already present.
     */
    fun observeDownloads(instance: Any) = callbackFlow<DownloadStatus2> {
        downloadIdsByInstance.putIfAbsent(instance, ConcurrentSkipListSet<Long>())

        launch {
            // Poll the status of every tracked download once per second
            while (isActive) {
                // Each id gets its own child coroutine, so one slow query does not hold up the
                // others in the same tick.
                downloadIdsByInstance[instance]?.forEach { downloadId ->
                    launch {
                        val currentStatus = getCurrentStatus(downloadId)

                        when (currentStatus) {
                            is SimpleDownloadManager.DownloadStatus2.Completed,
                            is SimpleDownloadManager.DownloadStatus2.Failed -> {
                                // Final states are removed so the next tick stops querying them.
                                downloadIdsByInstance[instance]?.remove(downloadId)
                            }
                            else -> Unit
                        }

                        trySend(currentStatus)
                    }
                }
                delay(1000)
            }
        }

        // Runs when the collector cancels or the channel closes, which also cancels the polling
        // loop launched in this scope.
        awaitClose { downloadIdsByInstance.remove(instance) }
    }

    //Give data on a download, it will give the complete status regarding that particular download
    @SuppressLint("Range")
    suspend fun getCurrentStatus(downloadId: Long) = coroutineScope {
        val query = DownloadManager.Query().setFilterById(downloadId) ?: return@coroutineScope DownloadStatus2.NotFound

        val cursor = downloadManager?.query(query)
        // Closes the cursor when this scope finishes, covering each early return below as well as
        // the normal end.
        coroutineContext[Job]?.invokeOnCompletion { cursor?.close() }

        if ((cursor == null) || !cursor.moveToFirst()) {
            return@coroutineScope DownloadStatus2.NotFound
        }

        // Reads the row the cursor was moved to; awaited only in the branch that matches the
        // status.
        val downloadDetailsDeferred = async { DownloadDetails.fromCursor(cursor) }

        val downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))

        if (downloadStatus == DownloadManager.STATUS_PENDING) {
            downloadDetailsDeferred.await()?.let {
                return@coroutineScope DownloadStatus2.Enqueue(it)
            }
        }

        if (downloadStatus == DownloadManager.STATUS_RUNNING) {
            val totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
            // Guards the division; a total of zero or below skips to the later checks and finally
            // NotFound.
            if (totalSize > 0) {
                val currentSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                // For example 2500 of 10000 bytes gives 2500 * 100 / 10000 = 25, with integer
                // division truncating toward zero.
                val progress = (currentSize * 100 / totalSize).toInt()

                downloadDetailsDeferred.await()?.let {
                    return@coroutineScope DownloadStatus2.Progress(
                        it,
                        progress
                    )
                }
            }
        }

        if (downloadStatus == DownloadManager.STATUS_PAUSED) {
            downloadDetailsDeferred.await()?.let {
                return@coroutineScope DownloadStatus2.Paused(it)
            }
        }

        if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
            downloadDetailsDeferred.await()?.let {
                return@coroutineScope DownloadStatus2.Completed(it)
            }
        }

        if (downloadStatus == DownloadManager.STATUS_FAILED) {
            val reasonNullableIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
            // The reason column may be null, in which case Failed carries a null reason.
            val reason = if (cursor.isNull(reasonNullableIndex)) null else cursor.getString(
                reasonNullableIndex
            )
            downloadDetailsDeferred.await()?.let {
                return@coroutineScope DownloadStatus2.Failed(it, reason)
            }
        }

        return@coroutineScope SimpleDownloadManager.DownloadStatus2.NotFound
    }

    /**
     * One value per poll result; only Completed and Failed make observeDownloads stop tracking an
     * id.
     */
    sealed interface DownloadStatus2 {
        object NotFound : DownloadStatus2

        data class Paused(
            val downloadDetails: SimpleDownloadManager.DownloadDetails
        ) :
            SimpleDownloadManager.DownloadStatus2

        data class Enqueue(
            val downloadDetails: SimpleDownloadManager.DownloadDetails
        ) :
            SimpleDownloadManager.DownloadStatus2

        data class Completed(
            val downloadDetails: SimpleDownloadManager.DownloadDetails
        ) :
            SimpleDownloadManager.DownloadStatus2

        data class Failed(
            val downloadDetails: SimpleDownloadManager.DownloadDetails,
            val reason: String?
        ) :
            SimpleDownloadManager.DownloadStatus2

        /**
         * Whole percent computed from downloaded and total bytes.
         */
        data class Progress(
            val downloadDetails: SimpleDownloadManager.DownloadDetails,
            val progress: Int
        ) :
            SimpleDownloadManager.DownloadStatus2
    }

    data class DownloadDetails(
        val downloadId: Long, //matches the _ID column in downloadManager
        val url: String, //matches LOCAL_URI column in downloadManager
        val filePath: String, //matches the URI column in downloadManager
        val notificationTitle: String //matches COLUMN_TITLE column in downloadManager
    ) {
        companion object {
            @SuppressLint("Range")
            fun fromCursor(c: Cursor): SimpleDownloadManager.DownloadDetails? {
                val notificationTitleNullableIndex = c.getColumnIndex(DownloadManager.COLUMN_TITLE)
                val notificationTitle = if (c.isNull(notificationTitleNullableIndex)) null else c.getString(
                    notificationTitleNullableIndex
                )

                val urlNullableIndex = c.getColumnIndex(DownloadManager.COLUMN_URI)
                val url = if (c.isNull(urlNullableIndex)) null else c.getString(
                    urlNullableIndex
                )

                val filePathNullableIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                val filePath = if (c.isNull(filePathNullableIndex)) null else c.getString(
                    filePathNullableIndex
                )

                val downloadIdNullableIndex = c.getColumnIndex(DownloadManager.COLUMN_ID)
                val downloadId = if (c.isNull(downloadIdNullableIndex)) null else c.getLong(
                    downloadIdNullableIndex
                )

                if (notificationTitle == null ||
                    url == null ||
                    filePath == null ||
                    downloadId == null
                ) {
                    return null
                }

                return DownloadDetails(
                    downloadId,
                    filePath,
                    url,
                    notificationTitle
                )
            }
        }
    }

}
