/*
 * Schedules the quiz sync workers once at app startup through the App Startup library.
 */
package com.cynerix.quiz.startup

import android.content.Context
import androidx.startup.Initializer
import androidx.work.WorkManagerInitializer
import com.cynerix.quiz.workers.InitSyncWorker
import com.cynerix.quiz.workers.QuizStateSyncWorker
import com.cynerix.quiz.workers.QuizSubmitPeriodicSyncWorker

class QuizInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        scheduleWorkers(context)
    }

    /**
     * Listed so that the context is stored and WorkManager is set up before any worker is
     * enqueued.
     */
    override fun dependencies() = listOf(
        QuizContextInitializer::class.java,
        WorkManagerInitializer::class.java
    )

    /**
     * Enqueues the init sync and quiz state sync work, then sets up the periodic submit sync.
     */
    private fun scheduleWorkers(context: Context) {
        InitSyncWorker.enqueueSync(context)
        QuizStateSyncWorker.enqueueWork(context)
        QuizSubmitPeriodicSyncWorker.schedulePeriodicSync()
    }
}
