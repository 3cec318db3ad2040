package com.cynerix.quiz.domain.model

/** A video solution's download, as the download manager reports it and the player screen shows it. */
sealed class DownloadState2 {
    /** Nothing asked for yet. */
    object Idle : DownloadState2()

    /** The video plays from a copy downloaded earlier. */
    object NotDownloaded : DownloadState2()

    object Queued : DownloadState2()

    data class Downloading(val progress: Int) : DownloadState2()

    object Completed : DownloadState2()

    data class Error(val throwable: Throwable) : DownloadState2()

    object Cancelled : DownloadState2()
}
