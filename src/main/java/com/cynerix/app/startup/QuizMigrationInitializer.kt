package com.cynerix.app.startup

import android.content.Context
import androidx.startup.Initializer
import androidx.work.WorkManagerInitializer
import com.cynerix.app.MainApp
import com.cynerix.workmanager.QuizMigrationWorker

/**
 * Schedules the quiz migration WorkManager task.
 * Only runs when the test-series migration preference is set.
 */
class QuizMigrationInitializer : Initializer<Unit> {
    /**
     * WorkManager must be initialized before enqueue is called.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(WorkManagerInitializer::class.java)

    fun scheduleMigration(context: Context) {
        // Read only at startup and false by default; setting it later takes effect on the next
        // launch.
        if (MainApp.getInstance().getBoolean("pref_test_series_migration", false)) {
            QuizMigrationWorker.enqueueMigration(context)
        }
    }

    override fun create(context: Context) = scheduleMigration(context)
}
