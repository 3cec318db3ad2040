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
import com.google.android.exoplayer2.offline.b_2
import qx.a_2
import com.cynerix.modules.videos.Base64Codec
import com.cynerix.modules.videos.internal.DrmHelper

class VideoPlaybackCallback internal constructor(
    private val params: b_2?,
    private val videoItem: VideoItem,
    private val activity: VideoDownloadActivity
) : a_2<VideoItem>() {

    override fun a() {}
    override fun c(t: VideoItem) {
        if (params != null) {
            // The request is rebuilt from all seven params and given the key set decoded from
            // licenseKey. The other six values go into newParams unchanged.
            val request: DownloadRequest = b_2(
                params.a, params.b, params.c,
                params.d, params.e, params.f, params.g
            )
                .a.copyWithKeySetId(Base64Codec.decode(videoItem.licenseKey))
            val newParams = b_2(
                request, params.b, params.c, params.d, params.e, params.f, params.g
            )
            setUri(activity, videoItem, newParams)
        }
        // Playback resumes one second later on the app handler, even when params is null and
        // nothing was updated.
        MainApp.getInstance().handler.postDelayed({ resumePlayback(activity, videoItem) } , 1000)

    }


    /**
     * Errors only show a toast. Playback is not resumed.
     */
    override fun onError(e: Throwable) {
        ToastHelper.show(activity, activity.getString(R.string.something_went_wrong), ToastType.ERROR)
    }

    companion object {
        private fun setUri(
            activity: VideoDownloadActivity,
            videoResource: VideoItem,
            params: b_2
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
            activity.player.H(
                activity.buildMediaSource(
                    videoResource.getUri(),
                    videoResource.isDrm(),
                    videoResource
                )
            )
            // A currentIndex past the end of the list skips the seek, and playback starts from the
            // media source's default position.
            if (
                activity.videoList.size > activity.currentIndex
            ) {
                // For example, with a duration of 60000, position 59500 seeks to 0 and position
                // 30000 seeks to 30000. A position at or past the duration also gives 0.
                val currentVideo = activity.videoList[activity.currentIndex]
                // Resume from the saved position unless it is within a second of the end
                activity.player.seekTo(
                    if (currentVideo.position < currentVideo.duration && Math.abs(
                            currentVideo.duration - currentVideo.position
                        ) > 1000
                    )
                        currentVideo.position
                    else 0L
                )
            }
            activity.player.Y()
            if (AppConfig.isLoggingEnabled()) AppLogger.log(
                "PlayingVideo",
                videoResource.getUri().toString()
            )
        }
    }
}
