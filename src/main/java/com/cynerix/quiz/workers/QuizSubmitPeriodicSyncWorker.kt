/*
 * Keeps a three-hourly background job that runs only with a network connection and hands off to
 * QuizSubmitWorker. schedulePeriodicSync registers the job under a fixed unique name, using the
 * context held by Adda247Quiz. Each run enqueues QuizSubmitWorker and reports success.
 */
package com.cynerix.quiz.workers

import android.content.Context

import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.cynerix.quiz.core.Adda247Quiz

import java.util.concurrent.TimeUnit

class QuizSubmitPeriodicSyncWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        fun schedulePeriodicSync() {
            val constraints =
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            val work =
                PeriodicWorkRequest.Builder(
                    QuizSubmitPeriodicSyncWorker::class.java,
                    3L,
                    TimeUnit.HOURS
                )
                    .setConstraints(constraints)
                    .addTag("QuizSubmitSyncWorker")
                    .build()

            // UPDATE updates a pending job of this name with the new request instead of cancelling
            // it, so repeated calls leave a single periodic job.
            WorkManager.getInstance(Adda247Quiz.context)
                .enqueueUniquePeriodicWork(
                    "QuizSubmitSyncWorker", // stable name
                    ExistingPeriodicWorkPolicy.UPDATE,
                    work
                )
        }
    }

    override suspend fun doWork(): ListenableWorker.Result {

        QuizSubmitWorker.enqueue()

        // Success is returned as soon as the hand-off is enqueued, whatever the submit work later
        // does, so a periodic run is never retried.
        return ListenableWorker.Result.success()
    }
}
