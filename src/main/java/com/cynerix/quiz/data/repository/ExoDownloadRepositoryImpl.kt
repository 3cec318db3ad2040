/*
 * Wraps an ExoPlayer DownloadManager so a caller can queue the best video rendition of a URL,
 * watch that download's state as a Flow, and get a playable MediaSource. Each public method first
 * rebuilds the URL without its query string, and uses that stripped form both as the download
 * request URI and as the key matched against request URIs in the download index. startDownload
 * prepares a DownloadHelper, swaps the video selection for the highest-bitrate track and hands the
 * request to VideoSolutionDownloadService. getDownloadStatus listens to the manager, while
 * getMediaSource prefers a completed download and stores the dropped query in shared preferences.
 */
package com.cynerix.quiz.data.repository

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.cynerix.quiz.domain.model.DownloadState2
import com.cynerix.quiz.domain.repository.DownloadManagerRepo
import com.cynerix.quiz.service.VideoSolutionDownloadService
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import java.io.IOException
import java.net.URI

class ExoDownloadRepositoryImpl(
    private val downloadManager: DownloadManager,
    private val context: Context,
    private val renderersFactory: RenderersFactory,
    private val sharedPreferences: SharedPreferences,
    private val playerDataSourceFactory: DataSource.Factory,
    private val cachedHttpDataSourceFactory: DataSource.Factory
) : DownloadManagerRepo {

    /**
     * Emits state only for the download whose request URI equals the stripped form of mediaUri;
     * nothing is sent until the manager reports a change for it, so a collector gets no initial
     * state.
     */
    override fun getDownloadStatus(mediaUri: String): Flow<DownloadState2> {
        return callbackFlow {

            val uri = URI(mediaUri)
            val sanitizedUri = URI(
                uri.scheme,
                uri.userInfo,
                uri.host,
                uri.port,
                uri.path,
                null,
                uri.fragment
            ).toString()
            // Only the most recent polling job is tracked, so each state change and the flow's
            // close can stop it.
            var downloadProgessJob: Job? = null

            val listener =
                object : DownloadManager.Listener {

                    override fun onDownloadChanged(
                        downloadManager: DownloadManager, download: Download, e: Exception?
                    ) {
                        if (download.request.uri.toString() != sanitizedUri) return
                        // Any new state for this download ends the previous polling loop before a
                        // new state is handled, so a queued, completed or failed event is never
                        // followed by stale progress.
                        downloadProgessJob?.cancel()
                        // 0 = queued, 2 = downloading, 3 = completed, 4 = failed
                        when(download.state) {
                            0 -> trySend(DownloadState2.Queued)
                            3 -> trySend(DownloadState2.Completed)
                            4 -> trySend(DownloadState2.Error(Throwable()))
                            2 -> {
                                // Polls the download progress every two seconds
                                downloadProgessJob = launch {
                                    while(isActive) {
                                        // Progress is re-read from the download index by request
                                        // id, because the Download passed to the listener is a
                                        // snapshot; a null lookup simply skips that tick.
                                        val progress = downloadManager.downloadIndex.getDownload(download.request.id)
                                        progress?.let { d -> trySend(DownloadState2.Downloading(d.percentDownloaded.toInt())) }
                                        delay(2000)
                                    }
                                }
                            }
                            else -> Unit
                        }
                    }
                }
            downloadManager.addListener(listener)
            // Runs when the collector cancels, stopping the poll loop and detaching the listener
            // so the manager does not keep calling into a dead flow.
            awaitClose {
                downloadProgessJob?.cancel()
                downloadManager.removeListener(listener)
            }
        }
    }

    override fun startDownload(mediaUri: String) {
        val uri = URI(mediaUri)
        val sanitizedUri = URI(
            uri.scheme,
            uri.userInfo,
            uri.host,
            uri.port,
            uri.path,
            null,
            uri.fragment
        ).toString()
        val mediaItem = MediaItem.Builder().setUri(sanitizedUri).build()


        // Preparation is asynchronous, so this method returns before any download is queued;
        // failures are only released, never reported to the caller.
        DownloadHelper.forMediaItem(context, mediaItem, renderersFactory, cachedHttpDataSourceFactory).prepare(
            object : DownloadHelper.Callback {

                override fun onPrepared(helper: DownloadHelper) {
                    // With no periods there is nothing to override, so the helper's default
                    // selection is sent as is.
                    if (helper.periodCount == 0) {
                        fallbackDownload(helper)
                        helper.release()
                        return
                    }

                    // Track info comes from period 0 only, and its chosen group is reused as the
                    // override for every period below.
                    val mappedTrackInfo = helper.getTracks(0)

                    if (!hasVideoTrack(mappedTrackInfo)) {
                        fallbackDownload(helper)
                        helper.release()
                        return
                    }

                    // 2 = video track type
                    val videoGroupOptional =
                        mappedTrackInfo.groups.lastOrNull { group ->
                            group.type == 2
                        }

                    videoGroupOptional ?: return

                    val videoGroup: Tracks.Group = videoGroupOptional

                    // Holds the group and track index of the best format seen so far; the group is
                    // always videoGroup.
                    var highestBitrate: Pair<Tracks.Group, Int>? = null

                    // Picks the track of the video group with the highest bitrate
                    for (i in 0 until videoGroup.length) {
                        val bitrate = highestBitrate?.let {
                            getSelectedFormat(it)
                        }?.bitrate ?: 0
                        val newBitrate = videoGroup.getTrackFormat(i).bitrate
                        // The comparison is strict and starts from 0, so ties keep the earlier
                        // track and unknown bitrates (negative) never win, e.g. bitrates 800000,
                        // -1, 2500000 pick index 2.
                        if (newBitrate > bitrate) {
                            highestBitrate = videoGroup to i
                        }
                    }

                    val trackSelectionParameters = DownloadHelper.getDefaultTrackSelectorParameters(context)

                    // If no track had a positive bitrate, the helper's own selection is downloaded.
                    if (highestBitrate == null) {
                        fallbackDownload(helper)
                        helper.release()
                        return
                    }

                    // Existing video overrides are cleared so only the single chosen track is
                    // forced; other track types keep the default parameters.
                    val trackParams = trackSelectionParameters.buildUpon().clearOverridesOfType(2)

                    val newTrackSelectionParameters = trackParams
                        .addOverride(
                            TrackSelectionOverride(
                                highestBitrate
                                    .first.mediaTrackGroup,
                                highestBitrate.second
                            )
                        )
                        .build()

                    // Each period's earlier selections are cleared before the new parameters are
                    // added, otherwise both selections would be merged into the request.
                    for (i in 0 until helper.periodCount) {
                        helper.clearTrackSelections(i)
                        helper.addTrackSelection(
                            i, newTrackSelectionParameters
                        )
                    }

                    // A null argument attaches no custom data to the request.
                    val downloadRequest = helper
                        .getDownloadRequest(
                            null
                        )

                    // When the selection produced no stream keys, nothing is queued and the helper
                    // is just released.
                    if (downloadRequest.streamKeys.isEmpty()) {
                        helper.release()
                        return
                    }

                    startService(downloadRequest)
                    helper.release()
                }

                override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                    helper.release()
                }

                // Queues whatever the helper selected by default; callers release the helper
                // afterwards.
                fun fallbackDownload(helper: DownloadHelper) {
                    val downloadRequest = helper.getDownloadRequest(null)
                    startService(downloadRequest)
                }

                private fun hasVideoTrack(tracks: Tracks): Boolean {
                    return tracks.groups.any { it.type == 2 }
                }

                private fun getSelectedFormat(pair: Pair<Tracks.Group, Int>): Format {
                    return pair.first.getTrackFormat(pair.second)
                }

                // The final false starts the download service without requesting foreground start.
                private fun startService(downloadRequest: DownloadRequest) {
                    DownloadService
                        .sendAddDownload(context, VideoSolutionDownloadService::class.java, downloadRequest, false)
                }
            }
        )
    }

    /**
     * Returns the source plus true when a completed download for the stripped URI exists, or a
     * source for the network URI plus false; unsupported content types throw from
     * buildMediaSource.
     */
    override suspend fun getMediaSource(mediaUri: String): Pair<MediaSource, Boolean> {
        return withContext(Dispatchers.IO) {
            val uri = URI(mediaUri)
            val sanitizedUri = URI(
                uri.scheme,
                uri.userInfo,
                uri.host,
                uri.port,
                uri.path,
                null,
                uri.fragment
            ).toString()

            // The query removed from the URI is kept here under query_policy, a null query
            // included, and is overwritten on every call.
            val cookiPreferenceEditor = sharedPreferences.edit()
            cookiPreferenceEditor.putString("query_policy", uri.query)
            cookiPreferenceEditor.apply()

            val downloadCursor = downloadManager.downloadIndex
            // 3 = completed downloads
            val downloadedVideos = downloadCursor.getDownloads(3)
            // use closes the index cursor even on the early return below.
            downloadedVideos.use {
                while (downloadedVideos.moveToNext()) {
                    val download = downloadedVideos.getDownload()
                    if (download.request
                            .uri
                            .toString() == sanitizedUri) {
                        val mediaItem = download.request.toMediaItem()
                        // The item is rebuilt from the stored request so it carries the request's
                        // recorded details, such as its stream keys and MIME type.
                        return@withContext buildMediaSource(mediaItem, Uri.parse(sanitizedUri)) to true
                    }
                }
            }

            val mediaItem = MediaItem.Builder().setUri(sanitizedUri).build()
            val mediaUri = Uri.parse(sanitizedUri)
            val mediaSource = buildMediaSource(
                mediaItem,
                mediaUri
            )
            mediaSource to false
        }
    }

    private fun buildMediaSource(mediaItem: MediaItem, uri: Uri): MediaSource {
        val localConfiguration = mediaItem.localConfiguration
        // The item's own URI and MIME type take priority; the passed URI is used only when the
        // item has no local configuration.
        val sanitizedUri = localConfiguration?.uri ?: uri
        val strUri = localConfiguration?.mimeType
        val contentType = Util.inferContentTypeForUriAndMimeType(sanitizedUri, strUri)

        // 2 = HLS, 4 = progressive
        return when (contentType) {
            2 -> {
                HlsMediaSource.Factory(playerDataSourceFactory)
                    .createMediaSource(mediaItem)
            }

            4 -> {
                ProgressiveMediaSource.Factory(playerDataSourceFactory).createMediaSource(mediaItem)
            }

            else -> {
                // Any other inferred type, such as DASH or SmoothStreaming, is rejected, and the
                // exception propagates to getMediaSource's caller.
                throw IllegalArgumentException("MediaItem must be one of type HLS or MP4")
            }
        }
    }
}
