/*
 * A coroutine worker that syncs recently viewed content through MyContentUseCase on the IO
 * dispatcher. Injection runs before the dispatcher switch, so myContentUseCase is set when
 * syncRecentlyViewed is called. Any exception is logged and returned as failure, so WorkManager
 * does not retry it.
 */
package com.cynerix.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.MainApp
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class RecentlyViewedSyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {


    @Inject
    lateinit var myContentUseCase: MyContentUseCase

    override suspend fun doWork(): Result {
        MainApp.getInstance().getAppComponent().inject(this)
        return withContext(Dispatchers.IO) {
            try {
                myContentUseCase.syncRecentlyViewed()
                Result.success()
            } catch (e: Exception) {
                AnalyticsLogger.getInstance().logException(e)
                Result.failure()
            }
        }
    }

    companion object
}
