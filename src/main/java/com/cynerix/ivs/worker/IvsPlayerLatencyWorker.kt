/*
 * Averages the stored player latencies for each key and sends each average as an analytics event
 * from a WorkManager job. doWork injects the database, then uploadPlayerLatency sets
 * uiConfig.lastError.playerLatency, sends the event, resets the field and deletes that key's rows.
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
import com.cynerix.ivs.db.dao.PlayerLatencyDao
import javax.inject.Inject

class IvsPlayerLatencyWorker(
    private val appContext: Context, workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    @Inject
    lateinit var ivsDb: IVSDatabase

    private val playerLatencyDao: PlayerLatencyDao by lazy { ivsDb.playerLatencyDao() }

    companion object

    private fun uploadPlayerLatency() {

        playerLatencyDao.keys().map { key ->
            playerLatencyDao.getLatencies(key).let { latencies ->
                if (latencies.isNotEmpty()) {
                    // Null latencies add 0 but still count in size, and Long division truncates.
                    // For 120, null and 95, the result is 215 / 3 = 71.
                    val avg = latencies.sumOf { it.playerLatency ?: 0L } / latencies.size
                    uiConfig.lastError.playerLatency = avg.toString()
                    (appContext as? IVSMoEngageEventSender)?.sendIVSEvent(
                        "player_latency",
                        uiConfig
                    )
                    // Reset so later events sent with uiConfig do not carry a stale latency.
                    uiConfig.lastError.playerLatency = null
                    playerLatencyDao.delete(key)
                }
            }
        }
    }

    override suspend fun doWork(): Result {
        (appContext as IVSPlayerComponentProvider).component.inject(this)
        // An exception gives failure, and keys already sent stay deleted.
        return try {
            uploadPlayerLatency()
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }

}
