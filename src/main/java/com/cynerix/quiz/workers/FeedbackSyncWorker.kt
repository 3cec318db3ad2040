/*
 * Uploads feedback saved as ".fd" JSON files in the feedback directory, deleting each file once
 * the server accepts it or when it parses to null. doWork injects its dependencies, then reads and
 * submits files on the IO dispatcher in groups of five, finishing each group before the next. A
 * rejected upload sets a shared flag that picks success, retry or failure. enqueue schedules one
 * networked run chained onto any pending run of the same unique name.
 */
package com.cynerix.quiz.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.data.datasource.remote.model.FeedbackBody
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import java.io.FileInputStream
import java.io.InputStreamReader
import javax.inject.Inject
import com.cynerix.quiz.data.datasource.remote.api.MyContentDataDao

/**
 * runAttemptCount starts at 0, so a failing run is retried at counts 0 and 1, and the third
 * failing attempt returns failure.
 */
private const val FEEDBACK_WORKER_MAX_RETRIES = 2
private const val FEEDBACK_FILE_EXT = ".fd"
private const val FEEDBACK_FILE_CONCURRENCY = 5

class FeedbackSyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    @Inject
    lateinit var storeAPIInterface: MyContentDataDao

    @Inject
    lateinit var quizFileManager: FileManager


    override suspend fun doWork(): Result {
        // Must run before the lateinit fields are read, or reading them throws.
        Adda247Quiz.getAddaQuizComponent().inject(this)
        val dataDir = quizFileManager.getFeedbackDir()
        // No directory means nothing was saved, so there is nothing to retry.
        if (!dataDir.isDirectory) return Result.success()
        var isAnyFailed = false
        withContext(Dispatchers.IO) {
            // listFiles returns null on an I/O error, and the run then ends as success.
            val files = dataDir.listFiles { _, name ->
                name.endsWith(FEEDBACK_FILE_EXT, ignoreCase = false)
            } ?: return@withContext
            // Upload the feedback files in small batches, waiting for each batch to finish
            files.asList().chunked(FEEDBACK_FILE_CONCURRENCY).forEach { fileList ->
                val jobList = fileList.map { feedbackFile ->
                    async<Unit> {
                        val feedbackBody = InputStreamReader(FileInputStream(feedbackFile), Charsets.UTF_8).use {
                            // Gson returns null for an empty file, which is handled below.
                            Gson().fromJson<FeedbackBody>(it, object : TypeToken<FeedbackBody>() {}.type)
                        }
                        if (feedbackBody == null) {
                            feedbackFile.delete()
                            return@async
                        }
                        val result = storeAPIInterface.submitFeedback(feedbackBody)
                        // A rejected file stays on disk for the next attempt.
                        if (result.isSuccess == false) isAnyFailed = true else feedbackFile.delete()
                    }
                }
                // For example, 12 files run as batches of 5, 5 and 2.
                jobList.awaitAll()
            }
        }
        return when {
            isAnyFailed == false -> Result.success()
            runAttemptCount < FEEDBACK_WORKER_MAX_RETRIES -> Result.retry()
            else -> Result.failure()
        }
    }

    companion object {
        fun enqueue() {
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val request = OneTimeWorkRequest.Builder(FeedbackSyncWorker::class.java)
                .setConstraints(constraints)
                .build()
            // APPEND_OR_REPLACE queues this request after an unfinished run, or starts a new chain
            // if the earlier work failed or was cancelled.
            WorkManager.getInstance(Adda247Quiz.context)
                .beginUniqueWork("feedbackData", ExistingWorkPolicy.APPEND_OR_REPLACE, request)
                .enqueue()
        }
    }
}
