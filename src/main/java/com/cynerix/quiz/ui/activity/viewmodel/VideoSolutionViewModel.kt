/*
 * Holds the playback and download state for a video solution screen, using a URL taken from saved
 * state or supplied later through a reset. initVideo asks the repository for a media source and
 * publishes it. It then keeps a single collector job that copies the repository's download state
 * into state, and a newer URL cancels the older collector. User actions run through OneOffScope
 * blocks that send one-shot VideoEvents over a channel the UI reads as events. Each block waits
 * one second afterwards.
 */
package com.cynerix.quiz.ui.activity.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.domain.model.DownloadState2 as DownloadState
import com.cynerix.quiz.ui.activity.VideoEvent
import com.cynerix.quiz.utils.OneOffScope
import com.google.android.exoplayer2.source.MediaSource
import com.cynerix.quiz.domain.repository.DownloadManagerRepo
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class VideoSolutionViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Field injection happens in init before initVideo runs, so the inject call must stay first.
     */
    @Inject
    lateinit var downloadManagerRepo: DownloadManagerRepo

    private val mutableState = MutableStateFlow<DownloadState>(DownloadState.Idle)
    val state = mutableState.asStateFlow()

    private val mutableMediaSource = MutableStateFlow<MediaSource?>(null)
    val mediaSource = mutableMediaSource.asStateFlow()

    var savedPosition = 0
    var speedIndex = 1 // default = 1.0x
    private val playbackSpeeds = floatArrayOf(0.75f, 1f, 1.25f, 1.5f, 2f)

    var playbackSpeed = playbackSpeeds[1]
        private set

    /**
     * Rendezvous channel: send suspends until the UI collects, and receiveAsFlow hands each event
     * to only one collector.
     */
    private val eventChannel = Channel<VideoEvent>()
    val events = eventChannel.receiveAsFlow()

    private var videoJob: Job? = null
    private var videoUrl: String? = null
    /**
     * Labels follow Float.toString, for example "0.75x", "1.0x" and "2.0x".
     */
    val speedLabels by lazy { playbackSpeeds.map { "${it}x" } }

    init {
        Adda247Quiz.instance.addaQuizComponent.inject(this)
        videoUrl = savedStateHandle[KEY_VIDEO_URL]
        videoUrl?.let {
            initVideo(it)
        }
    }

    /**
     * If the URL is reset to B while A's getMediaSource is still pending, A's check sees B and
     * returns. Only B's source and state are then published.
     */
    private fun initVideo(videoUrl: String) = viewModelScope.launch {
        val (source, isDownloaded) = downloadManagerRepo.getMediaSource(videoUrl)
        // A later initVideo has replaced the URL while this one was loading.
        if (videoUrl != this@VideoSolutionViewModel.videoUrl) return@launch
        mutableMediaSource.emit(source)
        // downloadScope answers the NotDownloaded state set here by sending AlreadyDownloaded.
        if (isDownloaded) {
            mutableState.emit(DownloadState.NotDownloaded)
        }
        // Cancel job that is currently working using the old URL
        videoJob?.cancel()
        videoJob = viewModelScope.launch {
            downloadManagerRepo.observeDownloadState(videoUrl).collectLatest { mutableState.emit(it) }
        }
    }

    val backButtonScope = OneOffScope(viewModelScope) { _ ->
        eventChannel.send(VideoEvent.Finish)
        delay(1000)
    }

    val streamingScope = OneOffScope(viewModelScope) { _ ->
        eventChannel.send(VideoEvent.ShowQuality)
        delay(1000)
    }

    /**
     * Idle or Downloading starts a download for the current URL, and any other state besides
     * NotDownloaded does nothing.
     */
    val downloadScope = OneOffScope(viewModelScope) { _ ->
        when (state.value) {
            is DownloadState.Idle, is DownloadState.Downloading -> videoUrl?.let { downloadManagerRepo.startDownload(it) }
            is DownloadState.NotDownloaded -> eventChannel.send(VideoEvent.AlreadyDownloaded)
            else -> Unit
        }
        delay(1000)
    }

    val playbackSpeedScope = OneOffScope(viewModelScope) { _ ->
        eventChannel.send(VideoEvent.ShowSpeed)
        delay(1000)
    }

    val pipModeScope = OneOffScope(viewModelScope) { _ ->
        eventChannel.send(VideoEvent.EnterPip)
        delay(1000)
    }

    /**
     * A missing or non-String parameter sets videoUrl to null. The previous source and collector
     * then stay in place, and downloadScope has no URL to start.
     */
    val resetUrlScope = OneOffScope(viewModelScope) { extraParams ->
        videoUrl = extraParams[KEY_VIDEO_URL] as? String
        videoUrl?.let {
            initVideo(it)
        }
        delay(1000)
    }

    /**
     * playbackSpeed changes only here, after a caller has set speedIndex.
     */
    fun updatePlaybackSpeed() {
        playbackSpeed = speedForIndex(speedIndex)
    }

    /**
     * An out-of-range index such as 5 or -1 falls back to 1f, while index 3 gives 1.5f.
     */
    fun speedForIndex(index: Int): Float =
        if (index in playbackSpeeds.indices) playbackSpeeds[index] else 1f

    companion object {
        const val KEY_VIDEO_URL = "video_url"
    }
}
