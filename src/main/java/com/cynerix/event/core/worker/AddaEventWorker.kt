/*
 * Uploads stored events to the server in batches from a WorkManager background job. enqueue
 * schedules a one-time run that needs a connected network, either in a unique instant chain or as
 * a unique regular job. doWork reads the instant flag and the config, then sendDataToServer
 * fetches up to config.maxRetries events as one batch. It posts the batch, deletes those events on
 * success and repeats until a batch is skipped, empty or rejected. Any exception marks the run as
 * failed.
 */
package com.cynerix.event.core.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.cynerix.event.core.repository.EventRepository
import com.cynerix.event.core.retrofit.model.EventRequest
import com.cynerix.event.core.retrofit.model.Identifier
import com.cynerix.event.core.retrofit.model.Meta
import com.cynerix.event.core.config.ConfigProvider
import com.cynerix.event.core.util.EventLogger
import com.cynerix.event.core.util.EventMapper

class AddaEventWorker(private val appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        try {
            EventLogger.log(message = "Worker start")
            // The flag is set by enqueue's input data; if it is absent, the run is treated as a
            // regular, non-instant one.
            val instantly = inputData.getBoolean("is_instant", false)
            val eventDao = EventRepository.getInstance(appContext)
            val config = ConfigProvider.getConfig()
            // The API key is sent as the request identifier, and a null key becomes an empty
            // string.
            val userId = config.apiKey ?: ""
            sendDataToServer(appContext, eventDao, config.maxRetries, userId, instantly)
        } catch (e: Exception) {
            return Result.failure()
        }
        return Result.success()
    }

    /**
     * This method will send the data to the server from the database
     */
    private suspend fun sendDataToServer(
        context: Context,
        repository: EventRepository,
        limit: Int,
        userId: String,
        instantly: Boolean
    ) {
        val eventFromDB = repository.fetchEvents(syncLimit = limit, instant = instantly)
        val size = eventFromDB?.size
        EventLogger.log(message = "Worker db event size $size")
        if (eventFromDB != null && eventFromDB.isNotEmpty()) {
            // Regular runs send only full batches: with limit 50 and 30 stored events nothing is
            // sent, and the events wait for a later run. Instant runs send any non-empty batch.
            if (eventFromDB.size >= limit || instantly) {
                val body = HashMap<String, String>()
                EventMapper.addCommonParams(body, context = context)

                val list = EventMapper.toViewInfos(eventFromDB)

                val eventRequest = EventRequest(
                        query_params = body,
                        identifiers = Identifier(userId),
                        meta = Meta.createDefault(),
                        viewsCount = eventFromDB.size,
                        viewsInfo = list

                )
                EventLogger.log(message = "Worker db event $eventRequest")
                val response = repository.sendEvents(eventRequest = eventRequest)
                // On an unsuccessful response the events stay stored, the loop stops and doWork
                // still reports success.
                if (response.isSuccessful) {
                    // Deleting only after success keeps failed uploads stored. The recursive call
                    // then takes the next batch until too few or no events remain.
                    repository.deleteEvents(eventFromDB)
                    sendDataToServer(context, repository, limit, userId, instantly)
                }
            }
        }
    }

    companion object {
        fun enqueue(context: Context, instantly: Boolean) {
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val builder = OneTimeWorkRequest.Builder(AddaEventWorker::class.java)
                .setConstraints(constraints)
            val data = workDataOf("is_instant" to instantly)

            // The tag carries the flag, giving "eventWorkManagertrue" or "eventWorkManagerfalse".
            val workRequest = builder.setInputData(data).addTag("eventWorkManager$instantly")
                .build()
            if (instantly) {
                // APPEND_OR_REPLACE queues instant runs one after another and starts a new chain
                // after a failed run, while KEEP drops a new request if one is already pending.
                WorkManager.getInstance(context)
                    .beginUniqueWork("ADDA_WORKERINSTANT", ExistingWorkPolicy.APPEND_OR_REPLACE, workRequest)
                    .enqueue()
            } else {
                // KEEP ignores this request while a regular run is already pending or running.
                WorkManager.getInstance(context).beginUniqueWork("ADDA_WORKER", ExistingWorkPolicy.KEEP, workRequest)
                    .enqueue()
            }
        }
    }
}
