/*
 * Handles the result of fetching a video's license. When a stored download is given, it rebuilds
 * that download with the decoded license key set id and passes it to the DRM helper. One second
 * later it rebuilds the player's media source, seeks to the saved position and prepares playback.
 * Errors only show a toast, and all player and list state is read from the activity when the
 * delayed task runs.
 */
package com.cynerix.modules.downloadVideos.ui.videos

import android.net.Uri
import com.cynerix.app.AppConfig
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.videos.pojos.VideoItem
import com.cynerix.utils.AppLogger
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.Download
import io.reactivex.observers.DisposableObserver
import com.cynerix.modules.videos.Base64Codec
import com.cynerix.modules.videos.internal.DrmHelper

class VideoPlaybackCallback internal constructor(
    private val params: Download?,
    private val videoItem: VideoItem,
    private val activity: VideoDownloadActivity
) : DisposableObserver<VideoItem>() {

    override fun onComplete() {}
    override fun onNext(t: VideoItem) {
        if (params != null) {
            // The key set id is the Base64-decoded licenseKey of videoItem, not of the emitted
            // item, and every other field of the stored download is carried over unchanged.
            val request: DownloadRequest = Download(
                params.request, params.state, params.startTimeMs,
                params.updateTimeMs, params.contentLength, params.stopReason, params.failureReason
            )
                .request.copyWithKeySetId(Base64Codec.decode(videoItem.licenseKey))
            val newParams = Download(
                request, params.state, params.startTimeMs, params.updateTimeMs, params.contentLength, params.stopReason, params.failureReason
            )
            setUri(activity, videoItem, newParams)
        }
        // Runs on the app handler after one second, whether or not a download was updated.
        MainApp.getInstance().handler.postDelayed({ resumePlayback(activity, videoItem) } , 1000)

    }


    override fun onError(e: Throwable) {
        ToastHelper.show(activity, activity.getString(R.string.something_went_wrong), ToastType.ERROR)
    }

    companion object {
        private fun setUri(
            activity: VideoDownloadActivity,
            videoResource: VideoItem,
            params: Download
        ) {
            DrmHelper.getInstance(activity).updateDownload(
                Uri.parse(videoResource.getUri()),
                params
            )
        }

        private fun resumePlayback(
            activity: VideoDownloadActivity,
            videoResource: VideoItem
        ) {
            activity.player.setMediaSource(
                activity.buildMediaSource(
                    videoResource.getUri(),
                    videoResource.isDrm(),
                    videoResource
                )
            )
            // Skips seeking when currentIndex is not a valid index into videoList.
            if (
                activity.videoList.size > activity.currentIndex
            ) {
                // For example, with totalDuration 60000 and resumePosition 59500 the gap is 500,
                // so playback starts at 0; with resumePosition 30000 it seeks to 30000.
                val currentVideo = activity.videoList[activity.currentIndex]
                // Resume from the saved position unless it is within a second of the end
                activity.player.seekTo(
                    if (currentVideo.resumePosition < currentVideo.totalDuration && Math.abs(
                            currentVideo.totalDuration - currentVideo.resumePosition
                        ) > 1000
                    )
                        currentVideo.resumePosition
                    else 0L
                )
            }
            activity.player.prepare()
            if (AppConfig.isLoggingEnabled()) AppLogger.log(
                "PlayingVideo",
                videoResource.getUri().toString()
            )
        }
    }
}
