/*
 * Runs a background job that, once a network connection is available, performs three syncs at the
 * same time: it fetches network time, refreshes feedback quotes from the CDN at most once per wait
 * window, and saves quiz web view data through the repository. enqueueSync schedules the job as
 * unique work. doWork injects dependencies before any sync reads them, then checks the results in
 * a fixed order. The preference key "feedback_quotes" holds the time of the last successful quote
 * download, and it gates the next one.
 */
package com.cynerix.quiz.workers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.cynerix.quiz.logging.DebugLogger
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.domain.repository.QuizRepository
import com.cynerix.quiz.data.datasource.remote.api.StoreCDNApiInterface
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class InitSyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var fileManager: FileManager

    @Inject
    lateinit var storeCDNApiInterface: StoreCDNApiInterface

    @Inject
    lateinit var quizRepository: QuizRepository

    companion object {
        /**
         * Gap between quote downloads, one hour on debug builds and ten days otherwise; lazy, so
         * the global config is read only on first use.
         */
        private val FEEDBACK_SYNC_WAIT_TIME by lazy {
            if (Adda247Quiz.getQuizGlobalConfig().isDebugBuild())
                60 * 60 * 1000L /*1 Hour*/
             else
                 10 * 24 * 60 * 60 * 1000L /*10 Days*/
        }

        private fun getFeedbackWaitTime() = FEEDBACK_SYNC_WAIT_TIME

        fun enqueueSync(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val displayTaskRequest = OneTimeWorkRequest
                .Builder(InitSyncWorker::class.java)
                .setConstraints(constraints)
                .build()


            WorkManager
                .getInstance(context)
                .beginUniqueWork("InitSyncWorker", ExistingWorkPolicy.KEEP, displayTaskRequest)
                .enqueue()
        }
    }

    private suspend fun syncContentWebViewData(): Boolean {
        return quizRepository.saveQuizWebViewData().isSuccess
    }

    private suspend fun syncFeedbackData(): Boolean {

        // This runs alongside syncTime, so the network time sync can be requested twice at once.
        val currentTime = NetworkTime.syncAndGet() ?: NetworkTime.now()
        val lastSyncedWith = sharedPreferences.getLong("feedback_quotes", 0L)
        // For example, with the ten-day window, a last sync at T skips a run at T+5 days and
        // downloads at T+10 days or later. A stored time later than now also skips. The default of
        // 0 means the first run always downloads.
        if (lastSyncedWith > currentTime ||
            currentTime < (lastSyncedWith + getFeedbackWaitTime())
        ) {
            //Save Api call if we are fetching sooner than next schedule
            return true;
        }
        /**** Sync Feedback Data from CDN ****/
        return try {
            //Get From Api
            val feedbackData = storeCDNApiInterface.getFeedbackQuotes().getOrThrow()
            //Save to FileSystem
            fileManager.saveFeedbackQuotes(feedbackData)
            // The timestamp is written only after the file save succeeds, so a failed download is
            // tried again next run; commit = false applies the write asynchronously.
            sharedPreferences.edit(commit = false) {
                putLong("feedback_quotes", currentTime)
            }

            true
        } catch (exception: Exception) {
            //Nothing To Do on Failure
            false
        }
    }

    private suspend fun syncTime(): Boolean {

        // A null result reports failure, which makes doWork retry.
        val networkTime = NetworkTime.syncAndGet()
        if (networkTime != null) {
            DebugLogger.log("------Network Time Fetched------")
            DebugLogger.log(
                *arrayOf<Any>("NetworkTime: $networkTime\nSystemTime: ${System.currentTimeMillis()}")
            )
            return true
        }
        return false
    }

    override suspend fun doWork(): Result = coroutineScope {

        // Must come before the async blocks, because they read the lateinit fields.
        Adda247Quiz.getAddaQuizComponent()
            .inject(this@InitSyncWorker)

        // coroutineScope waits for all three children, so an early return still lets the remaining
        // syncs finish.
        val ntpTimeSync = async { syncTime() }
        val contentSync = async { syncFeedbackData() }
        val contentWebViewJsonSync = async { syncContentWebViewData() }

        if (!ntpTimeSync.await()) {
            // runAttemptCount starts at 0, so attempts 0 to 4 retry and the sixth run fails.
            return@coroutineScope if (runAttemptCount < 5) Result.retry() else Result.failure()
        }

        if (!contentSync.await()) {
            return@coroutineScope if (runAttemptCount < 5) Result.retry() else Result.failure()
        }

        if (!contentWebViewJsonSync.await()) {
            return@coroutineScope if (runAttemptCount < 5) Result.retry() else Result.failure()
        }

        return@coroutineScope Result.success()
    }
}
