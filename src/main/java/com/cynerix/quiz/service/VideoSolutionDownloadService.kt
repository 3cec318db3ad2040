/*
 * Runs the ExoPlayer download service in the background with no foreground notification, taking
 * its DownloadManager from the app's injection component.
 */
package com.cynerix.quiz.service

import android.app.Notification
import com.cynerix.quiz.core.Adda247Quiz
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.util.Util
import javax.inject.Inject
import javax.inject.Provider

class VideoSolutionDownloadService: DownloadService(
    FOREGROUND_NOTIFICATION_ID_NONE,
    0L,
    "0",
    0,
    0
) {

    @Inject
    lateinit var downloadManager: @JvmSuppressWildcards Provider<DownloadManager>

    init {
        // Injection happens at construction, so the provider is set before the service asks for
        // its manager.
        Adda247Quiz.addaQuizComponent.inject(this)
    }

    override fun getDownloadManager(): DownloadManager {
        return downloadManager.get()
    }

    override fun getScheduler(): Scheduler? {
        // On SDK 21 to 30 a PlatformScheduler with job id 1 is used; on other versions no
        // scheduler is returned.
        return if (Util.SDK_INT in 21..30) PlatformScheduler(this, 1) else null
    }

    override fun getForegroundNotification(
        downloads: MutableList<Download>,
        notMetRequirements: Int
    ): Notification {
        // With FOREGROUND_NOTIFICATION_ID_NONE the service runs without a foreground notification,
        // so this is not expected to be called.
        throw UnsupportedOperationException()
    }
}
