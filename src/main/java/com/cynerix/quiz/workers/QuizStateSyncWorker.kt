/*
 * Pushes the latest session of each in-progress quiz to the server in a one-time background job
 * that waits for a network connection. enqueueWork schedules it under one unique name. doWork
 * injects its dependencies, reads the in-progress quiz IDs, syncs them in batches, and turns any
 * failure into a retry or a final failure.
 */
package com.cynerix.quiz.workers

import android.content.Context

import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.data.datasource.local.db.QuizDao

import com.cynerix.quiz.domain.repository.QuizRepository

import javax.inject.Inject

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class QuizStateSyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    @Inject
    lateinit var quizDao: QuizDao

    @Inject
    lateinit var quizRepository: QuizRepository

    companion object {

        fun enqueueWork(context: Context) {
            val constraints =
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            val workRequest =
                OneTimeWorkRequest.Builder(QuizStateSyncWorker::class.java)
                    .setConstraints(constraints)
                    .build()

            // APPEND_OR_REPLACE queues this request after any pending or running work of the same
            // name, so syncs run one after another. If that earlier chain failed or was cancelled,
            // this request replaces it.
            WorkManager.getInstance(context)
                .beginUniqueWork(
                    "QuizStateSyncWorker",
                    ExistingWorkPolicy.APPEND_OR_REPLACE,
                    workRequest
                ).enqueue()
        }
    }

    override suspend fun doWork(): ListenableWorker.Result {
        return coroutineScope {
            // WorkManager builds the worker through its constructor, so the @Inject fields are
            // filled here. This must happen before quizDao or quizRepository is read, or the
            // lateinit access throws.
            Adda247Quiz.addaQuizComponent.inject(this@QuizStateSyncWorker)
            // Once any quiz fails, this stays true. With runAttemptCount 0 to 4 the work is
            // retried, and from 5 on it fails.
            var isAnyFailed = false
            // An empty list makes no chunks and returns success. With 12 IDs the chunks hold 5, 5
            // and 2, and each awaitAll finishes before the next chunk starts.
            val inProgressQuizIds = quizDao.getQuizIdsByStatus(QuizStatus.IN_PROGRESS)
            // Sync sessions in parallel, five at a time
            inProgressQuizIds.chunked(5).forEach { chunk ->
                chunk.map { quizId ->
                    async {
                        // The quiz's latest session is the one in progress.
                        val session = quizRepository.getLastSession(quizId)
                        // A missing session counts as a failure, the same as a rejected update.
                        val isSuccess = session != null && quizRepository.updateSessionToServer(session.sessionId)
                        if (!isSuccess) {
                            isAnyFailed = true
                        }
                    }
                }.awaitAll()
            }
            // Retry failed syncs for up to five attempts
            if (!isAnyFailed) ListenableWorker.Result.success() else if (runAttemptCount < 5) ListenableWorker.Result.retry() else ListenableWorker.Result.failure()
        }
    }

}
