/*
 * Uploads unsynced quiz sessions to the server as background work that runs only when a network is
 * connected. enqueue schedules one unique request. doWork injects its dependencies, then repeats
 * sync passes while the DAO reports any quiz. A pass with any failed submit asks WorkManager to
 * retry, up to a limit.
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
import com.cynerix.quiz.domain.repository.QuizRepository
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class QuizSubmitWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    @Inject
    lateinit var quizRepository: QuizRepository

    @Inject
    lateinit var quizDao: QuizDao

    companion object {
        fun enqueue() {
            val constraints =
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val uploadWorkerRequestBuilder = OneTimeWorkRequest.Builder(
                QuizSubmitWorker::class.java
            ).setConstraints(constraints).addTag("QuizSubmitWorker")
            val workManager = WorkManager.getInstance(Adda247Quiz.context)
            // KEEP leaves any pending or running work under this name in place, so repeated calls
            // add no duplicate.
            workManager.beginUniqueWork(
                "QuizSubmitWorker",
                ExistingWorkPolicy.KEEP,
                uploadWorkerRequestBuilder.build()
            )
                .enqueue()
        }
    }

    override suspend fun doWork(): Result {
        // Fields are injected here, not in the constructor, so this must run before any use of
        // quizDao or quizRepository.
        Adda247Quiz.addaQuizComponent.inject(this)

        while (true) {
            if (!quizDao.hasAnyQuiz()) return Result.success()
            val success = syncSessions()
            if (!success) break
        }
        // runAttemptCount starts at 0, so runs 0 to 4 retry and a failure on the sixth run is
        // final.
        return if (runAttemptCount < 5) {
            Result.retry()
        } else {
            Result.failure()
        }
    }

    // Submits unsynced sessions in batches of 5; the sessions of a batch are submitted concurrently.
    private suspend fun syncSessions(): Boolean = withContext(Dispatchers.IO) {
        var isAnyFailed = false
        // For example, 12 ids give batches of 5, 5 and 2; each batch is awaited before the next,
        // so at most 5 submits run at once.
        quizDao.getUnSyncedSessions().chunked(5).forEach { sessionIds ->
            val successDeferred = sessionIds.map {
                async {
                    if (!quizRepository.submitTestToServer(it).isSuccess) {
                        isAnyFailed = true
                    }
                }
            }
            successDeferred.awaitAll()
        }
        // False if any submit failed; later batches still run after a failure.
        !isAnyFailed
    }
}
