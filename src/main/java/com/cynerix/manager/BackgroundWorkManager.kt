package com.cynerix.manager

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.cynerix.app.MainApp
import com.cynerix.workmanager.RecentlyViewedSyncWorker
import javax.inject.Inject

/** Schedules the background upload of what the user viewed offline (the recently viewed rows still to sync). */
class BackgroundWorkManager @Inject constructor() {
    fun scheduleWork() {
        val request = OneTimeWorkRequestBuilder<RecentlyViewedSyncWorker>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        WorkManager.getInstance(MainApp.getInstance())
            .enqueueUniqueWork("recently_viewed_sync", ExistingWorkPolicy.KEEP, request)
    }
}
