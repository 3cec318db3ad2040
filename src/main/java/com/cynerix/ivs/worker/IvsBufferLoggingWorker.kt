/*
 * Uploads buffered-playback logs from the local database as analytics events in a background
 * WorkManager job. doWork injects the database, reads the bandwidth threshold from the input data
 * and passes it to uploadBufferLogs. For each stored key with logs, that method writes the JSON
 * and the counts onto the shared uiConfig.lastError, sends one event, clears that state and
 * deletes the key's rows. The fill, send, clear and delete steps run in that order, one key at a
 * time.
 */
package com.cynerix.ivs.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.cynerix.ivs.common.Configuration.uiConfig
import com.cynerix.ivs.common.IVSMoEngageEventSender
import com.cynerix.ivs.db.IVSDatabase
import com.cynerix.ivs.di.provider.IVSPlayerComponentProvider
import com.google.gson.Gson
import com.cynerix.ivs.db.dao.BufferLogDao
import javax.inject.Inject

class IvsBufferLoggingWorker(
    private val appContext: Context, workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    @Inject
    lateinit var ivsDb: IVSDatabase

    /**
     * Lazy because ivsDb is set only by inject in doWork; reading it earlier would throw for an
     * uninitialised lateinit.
     */
    private val bufferLogsDao: BufferLogDao by lazy { ivsDb.bufferLogsDao() }

    companion object

    private fun uploadBufferLogs(networkMinTreshold: Int) {
        // A threshold of 0 is also the default when the input key is missing, and it skips the
        // upload and leaves all logs stored.
        if (networkMinTreshold == 0) return

        bufferLogsDao.keys().map { key ->
            bufferLogsDao.getLogs(key).let { logs ->
                if (logs.isNotEmpty()) {
                    val logJson = Gson().toJson(logs)
                    uiConfig.lastError.bufferLogs = logJson
                    uiConfig.lastError.bufferKey = key
                    // Count the entries whose bandwidth was below the threshold
                    uiConfig.lastError.bufferingCount =
                        logs.count { (it.downBandwidthInKbps ?: 0) < networkMinTreshold }
                    // This uses the same test on upload bandwidth, and null counts as 0, so it is
                    // below any positive threshold. With threshold 500 and values 300, null and
                    // 800, the count is 2.
                    uiConfig.lastError.bufferingCountDone =
                        logs.count { (it.upBandwidthInKbps ?: 0) < networkMinTreshold }
                    (appContext as? IVSMoEngageEventSender)?.sendIVSEvent(
                        "ivs_buffering_logs",
                        uiConfig
                    )
                    // Cleared before the next key so that key's event does not carry this key's
                    // logs; rows are deleted only after the send call returns.
                    uiConfig.lastError.clearLastError()
                    bufferLogsDao.delete(key)
                }
            }
        }

    }


    /**
     * Injection must come before any DAO access, and this cast sits outside the try, so its
     * failure is not turned into Result.failure.
     */
    override suspend fun doWork(): Result {
        (appContext as IVSPlayerComponentProvider).component.inject(this)

        // Any exception gives failure, and keys handled before it stay deleted.
        return try {
            val networkMinTreshold = inputData.getInt("NETWORK_MIN_BANDWIDTH", 0)
            uploadBufferLogs(networkMinTreshold)
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }
}
