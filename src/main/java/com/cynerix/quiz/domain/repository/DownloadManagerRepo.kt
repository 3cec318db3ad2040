package com.cynerix.quiz.domain.repository

import com.cynerix.quiz.domain.model.DownloadState2
import com.google.android.exoplayer2.source.MediaSource
import kotlinx.coroutines.flow.Flow

/** Video solutions: their player sources (a downloaded copy first) and downloads. */
interface DownloadManagerRepo {
    fun getDownloadStatus(mediaUri: String): Flow<DownloadState2>

    fun startDownload(mediaUri: String)

    /** The source to play [mediaUri] from, and whether it is a downloaded copy. */
    suspend fun getMediaSource(mediaUri: String): Pair<MediaSource, Boolean>

    // The name VideoSolutionViewModel calls.
    fun observeDownloadState(mediaUri: String): Flow<DownloadState2> = getDownloadStatus(mediaUri)
}
