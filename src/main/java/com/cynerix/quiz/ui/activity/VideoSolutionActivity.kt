/*
 * Plays a video in an ExoPlayer-backed screen with custom controls for playback speed, video
 * quality, picture-in-picture and download. onCreate hides the system bars, inflates the layout
 * and binds the custom controls, builds the player, wires the control clicks to lambdas exposed by
 * the view model, and starts collecting the view model's event, download-state and media-source
 * flows. Each non-null media source is prepared and auto-played, and events open the option
 * panels, enter PiP or finish the screen. getQualityLabels fills the `tracks` table that
 * applyTrackSelection later reads, so the quality panel must be built before a quality choice is
 * applied. onDestroy releases the player and drops every view and player reference.
 */
package com.cynerix.quiz.ui.activity

import android.annotation.SuppressLint
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.domain.model.DownloadState2
import com.cynerix.quiz.ui.activity.viewmodel.VideoSolutionViewModel
import com.cynerix.quiz.ui.utils.hide
import com.cynerix.quiz.ui.utils.show
import com.cynerix.quiz.utils.VideoUrlRepository
import com.cynerix.quiz.utils.log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.ui.PlayerControlView
import com.cynerix.app.R.drawable as DrawableIds
import com.cynerix.app.R.id as IdRes
import com.cynerix.app.R.layout as LayoutResources
import com.cynerix.app.R.string as StringRes
import com.cynerix.app.databinding.ActivityVideoSolutionBinding
import com.cynerix.app.databinding.VideoControlsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Views, player and selector are nullable and always reached through safe calls, so callbacks that
 * arrive after onDestroy clears them do nothing.
 */
class VideoSolutionActivity : AppCompatActivity() {
    /**
     * The view model is created or fetched on first access, which is during onCreate through
     * setupClickListeners and setupObservers.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(VideoSolutionViewModel::class.java) }

    private var binding: ActivityVideoSolutionBinding? = null
    private var controlsBinding: VideoControlsBinding? = null
    private var player: ExoPlayer? = null
    /**
     * Shared by setupPlayer, getQualityLabels and applyTrackSelection, which all read the same
     * mapped track info.
     */
    private var trackSelector: DefaultTrackSelector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enable immersive mode
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // Bars stay hidden and only reappear for a moment when the user swipes from a screen
            // edge.
            systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }

        // Inflate layout
        val binding = ActivityVideoSolutionBinding.inflate(layoutInflater)
        val customControls = binding.playerView.findViewById<View>(IdRes.custom_controller)

        setContentView(binding.root)

        controlsBinding = VideoControlsBinding.bind(customControls)
        // Must be assigned before setupPlayer, which reaches the player view through this field;
        // otherwise the player would never be attached to the view.
        this.binding = binding
        setupPlayer()
        setupClickListeners()
        setupObservers()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupPlayer() {
        // Adaptive track selection for the video renditions
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(
            10_000, 25_000, 25_000, AdaptiveTrackSelection.DEFAULT_BANDWIDTH_FRACTION /* bandwidth fraction */
        )
        val trackSelector = DefaultTrackSelector(
            this, videoTrackSelectionFactory
        )
        this.trackSelector = trackSelector

        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()

        val newPlayer = ExoPlayer.Builder(this)
            .setTrackSelector(trackSelector)
            .setSeekBackIncrementMs(5_000)
            .setSeekForwardIncrementMs(5_000)
            .setHandleAudioBecomingNoisy(true)
            .setAudioAttributes(audioAttributes, /* handleAudioFocus= */ true)
            .build()

        player = newPlayer

        // Removed again in onDestroy before the player is released.
        newPlayer.addListener(playerListener)

        binding?.playerView?.apply {
            useController = true
            player = newPlayer

            // Keep the controller hidden while in PiP mode
            setControllerVisibilityListener(PlayerControlView.VisibilityListener { visibility ->
                if (visibility == View.VISIBLE && isInPictureInPictureMode) {
                    hideController()
                }
            })
            keepScreenOn = true

            // Any touch on the video closes the option panel and resets the control icons;
            // returning false lets the player view still handle the touch, for example to toggle
            // its controller.
            setOnTouchListener { _, _ ->
                controlsBinding?.apply {
                    qualityOptions.hide()
                    playbackSpeedArrow.hide()
                    streamingOptionArrow.hide()
                    resetControlIcons()
                }
                false
            }

            // Hide the custom option panels and follow the controller's visibility
            setControllerVisibilityListener(visibilityListener)
        }
    }

    /**
     * Closes the option panel on every controller show or hide, keeps the controller hidden during
     * PiP, and gives the speed and quality buttons the same visibility value as the controller.
     */
    private val visibilityListener = object :
        PlayerControlView.VisibilityListener {
        override fun onVisibilityChange(visibility: Int) {
            if (visibility == View.VISIBLE && isInPictureInPictureMode) {
                binding?.playerView?.hideController()
            }
            controlsBinding?.apply {
                qualityOptions.hide()
                playbackSpeedArrow.hide()
                streamingOptionArrow.hide()

                playbackSpeed.visibility = visibility
                qualityChange.visibility = visibility
            }
        }
    }

    /**
     * Builds the quality labels: index 0 is the automatic choice and each further label is one
     * format of the first track group of renderer 0, ordered by bitrate from highest to lowest. It
     * also rebuilds `tracks` so that label i+1 maps to group index tracks[i]. Example: group
     * heights 360 (0.5 Mbps), 720 (2 Mbps), 480 (1 Mbps) sort to 720, 480, 360, giving tracks =
     * [1, 2, 0]. With no mapped track info only the automatic label is returned and `tracks` is
     * left unchanged.
     */
    private fun getQualityLabels(): ArrayList<String> {
        val labels = arrayListOf(
            getString(StringRes.q_exo_track_auto)
        )
        trackSelector?.currentMappedTrackInfo?.apply {
            val trackGroup = getTrackGroups(0)
            val availableTracks = ArrayList<Format>()
            for (i in 0 until trackGroup[0].length) {
                availableTracks.add(trackGroup[0].getFormat(i))
            }
            if (availableTracks.size > 1) {
                availableTracks.sortWith(BitrateComparator())
            }
            tracks = IntArray(trackGroup[0].length)

            for (i in availableTracks.indices) {
                for (mapped in 0 until trackGroup[0].length) {
                    // Sorted formats are matched back to group indexes by height, so two formats
                    // with the same height both map to the first of them.
                    if (trackGroup[0].getFormat(mapped).height == availableTracks[i].height) {
                        tracks[i] = mapped
                        break
                    }
                }
                labels.add(getString(StringRes.q_exo_track, availableTracks[i].height))
            }
        }
        return labels
    }

    /**
     * Filled by getQualityLabels and read by applyTrackSelection; reading it before the first fill
     * throws, and applyTrackSelection turns that into a false result.
     */
    lateinit var tracks: IntArray

    private val playerListener = PlayerErrorListener()

    /**
     * Only logs playback errors; nothing here retries or leaves the screen.
     */
    class PlayerErrorListener : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            error.log()
        }
    }

    companion object {
        /**
         * The extras "video_url" and "title" are the keys this activity reads back: the title in
         * setupClickListeners and the URL in onNewIntent.
         */
        fun start(
            context: Context,
            videoUrl: String,
            title: String,
        ) {
            context.startActivity(
                Intent(context, VideoSolutionActivity::class.java).apply {
                    putExtra("video_url", videoUrl)
                    putExtra("title", title)
                },
            )
        }
    }

    /**
     * Each control click only invokes a lambda held by the view model; the visible reaction comes
     * back through the flows collected in setupObservers.
     */
    private fun setupClickListeners() {
        controlsBinding?.apply {
            backButton.setOnClickListener {
                viewModel.backButtonScope.invoke()
            }

            playbackSpeed.setOnClickListener {
                viewModel.playbackSpeedScope.invoke()
            }
            qualityChange.setOnClickListener {
                viewModel.streamingScope.invoke()
            }

            when {
                // PiP parameters exist only from API 26, so the PiP button is hidden on older
                // devices.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    pipMode.show()
                    pipMode.setOnClickListener {
                        viewModel.pipModeScope.invoke()
                    }
                }
                else -> pipMode.hide()
            }

            downloadButton.setOnClickListener {
                viewModel.downloadScope.invoke()
            }

            intent.extras?.getString("title")?.let {
                title.text = it
            }
        }
    }

    private fun resumeAfterSelection() {
        resetControlIcons()
        player?.playWhenReady = true
    }

    /**
     * The view model updates its speed first, and only then is viewModel.playbackSpeed read and
     * applied to the player.
     */
    private fun applyPlaybackSpeed() {
        viewModel.updatePlaybackSpeed()
        player?.playbackParameters = PlaybackParameters(viewModel.playbackSpeed)
    }


    private fun setupObservers() {
        // Collect one-off UI events.
        lifecycleScope.launch {
            // Events are collected from CREATED on, so finish and PiP requests are still handled
            // while the activity is stopped.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                withContext(Dispatchers.Main.immediate) {
                    viewModel.events.collect { handleUiEvent(it) }
                }
            }
        }

        // Declared outside the collector so it keeps its value across STARTED restarts; set by
        // Queued or Downloading and cleared only by Cancelled, so a completed state seen without a
        // request in this screen updates the icon without a toast.
        var wasDownloadRequested = false
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    viewModel.state.collect {
                        when (it) {
                            DownloadState2.Queued -> {
                                wasDownloadRequested = true
                                Toast.makeText(
                                    this@VideoSolutionActivity,
                                    getString(StringRes.q_video_downloading),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            is DownloadState2.Completed, DownloadState2.NotDownloaded -> {
                                controlsBinding?.downloadButton?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        this@VideoSolutionActivity,
                                        DrawableIds.q_ic_video_download_selected
                                    )
                                )
                                if (wasDownloadRequested) {
                                    Toast.makeText(
                                        this@VideoSolutionActivity,
                                        getString(StringRes.q_video_downloaded),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                            is DownloadState2.Error -> {
                                // Uses the resource-id overload of makeText, so the string is
                                // resolved by the toast itself.
                                Toast.makeText(
                                    this@VideoSolutionActivity,
                                    StringRes.q_video_download_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            DownloadState2.Cancelled -> {
                                wasDownloadRequested = false
                                controlsBinding?.downloadButton?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        this@VideoSolutionActivity,
                                        DrawableIds.q_ic_video_download
                                    )
                                )
                            }
                            is DownloadState2.Downloading -> {
                                wasDownloadRequested = true
                            }
                            DownloadState2.Idle -> Unit
                        }

                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                withContext(Dispatchers.Main.immediate) {
                    viewModel.mediaSource.collect {
                        // A null source is skipped; each non-null emission replaces what the
                        // player is playing.
                        it ?: return@collect
                        prepareMedia(it)
                    }
                }
            }
        }

        // Forward each emitted value to the global quiz configuration.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    // Collected only while started, so URL updates received while the screen is in
                    // the background are not forwarded.
                    VideoUrlRepository.urlUpdates().collect {
                        Adda247Quiz.instance.quizGlobalConfig.handleUrl(
                            this@VideoSolutionActivity,
                            it
                        )
                    }
                }
            }
        }
    }

    /**
     * Replaces the current source, prepares it and starts as soon as it is ready; focus goes to
     * the player view so it receives key events.
     */
    private fun prepareMedia(mediaSource: MediaSource) {
        player?.apply {
            setMediaSource(mediaSource)
            prepare()
            playWhenReady = true
        }
        binding?.progressIndicator?.show()
        binding?.playerView?.requestFocus()
    }


    /**
     * The button tag is the index set in populateOptions: for speed it indexes the speed labels,
     * for quality 0 means automatic and n means tracks[n - 1]. The panel and its arrow are closed
     * before playback resumes.
     */
    private fun onOptionSelected(button: CompoundButton, isSpeedOptions: Boolean) {
        controlsBinding?.qualityOptions?.hide()
        if (isSpeedOptions) {
            viewModel.speedIndex = button.tag as Int
            applyPlaybackSpeed()
            controlsBinding?.playbackSpeedArrow?.hide()
        } else {
            viewModel.savedPosition = button.tag as Int
            applyTrackSelection()
            controlsBinding?.streamingOptionArrow?.hide()
        }
        resumeAfterSelection()
    }

    /**
     * Highlights only the speed icon, shows the panel with the speed arrow and rebuilds the radio
     * list from the view model's labels with its current index checked.
     */
    private fun showPlaybackSpeedOptions() {
        controlsBinding?.apply {
            pipMode.setImageDrawable(
                ContextCompat.getDrawable(
                    this@VideoSolutionActivity,
                    DrawableIds.q_ic_pip_mode
                )
            )
            qualityChange.setImageDrawable(
                ContextCompat.getDrawable(
                    this@VideoSolutionActivity,
                    DrawableIds.q_ic_quality_change
                )
            )
            playbackSpeed.setImageDrawable(
                ContextCompat.getDrawable(
                    this@VideoSolutionActivity,
                    DrawableIds.q_ic_playback_speed_selected
                )
            )
            qualityOptions.show()
            playbackSpeedArrow.show()
            streamingOptionArrow.hide()
            optionsTitle.setText(StringRes.q_playback_speed)
            optionsGroup.removeAllViews()
            populateOptions(
                viewModel.speedLabels,
                viewModel.speedIndex,
                optionsGroup,
                true
            )
        }
    }

    /**
     * Labels are rebuilt on every opening, so `tracks` always matches the mapped track info at
     * that moment.
     */
    private fun showQualityOptions() {
        controlsBinding?.apply {
            pipMode.setImageDrawable(
                ContextCompat.getDrawable(
                    this@VideoSolutionActivity,
                    DrawableIds.q_ic_pip_mode
                )
            )
            playbackSpeed.setImageDrawable(
                ContextCompat.getDrawable(
                    this@VideoSolutionActivity,
                    DrawableIds.q_ic_playback_speed
                )
            )
            qualityChange.setImageDrawable(
                ContextCompat.getDrawable(
                    this@VideoSolutionActivity,
                    DrawableIds.q_ic_quality_change_selected
                )
            )
            qualityOptions.show()
            playbackSpeedArrow.hide()
            streamingOptionArrow.show()
            optionsTitle.setText(StringRes.q_video_quality)
            optionsGroup.removeAllViews()

            populateOptions(
                getQualityLabels(),
                viewModel.savedPosition,
                optionsGroup,
                false
            )
        }
    }

    /**
     * Sets all three control icons back to their unselected images.
     */
    private fun resetControlIcons() {
        controlsBinding?.apply {
            pipMode.setImageDrawable(
                ContextCompat.getDrawable(
                    this@VideoSolutionActivity,
                    DrawableIds.q_ic_pip_mode
                )
            )
            qualityChange.setImageDrawable(
                ContextCompat.getDrawable(
                    this@VideoSolutionActivity,
                    DrawableIds.q_ic_quality_change
                )
            )
            playbackSpeed.setImageDrawable(
                ContextCompat.getDrawable(
                    this@VideoSolutionActivity,
                    DrawableIds.q_ic_playback_speed
                )
            )
        }
    }

    /**
     * Overrides the first track group of renderer 0: position 0 allows every track (adaptive), any
     * other position allows one track. Example: tracks = [1, 2, 0] and savedPosition 2 select
     * group index tracks[1] = 2. Returns false when there is no mapped info or anything throws,
     * such as an unfilled `tracks` or a position past its end.
     */
    private fun applyTrackSelection(): Boolean {
        return try {
            trackSelector?.currentMappedTrackInfo?.let { mappedTrackInfo ->
                val trackGroups = mappedTrackInfo.getTrackGroups(0)
                val preferredTracks = when (viewModel.savedPosition) {
                    0 -> tracks.toList() // Auto quality
                    else -> listOf(tracks[viewModel.savedPosition - 1]) // Preferred quality
                }
                trackSelector?.let {
                    it.setParameters(
                        it.parameters.buildUpon()
                            .addOverride(TrackSelectionOverride(trackGroups[0], preferredTracks))
                    )
                }
                true
            } ?: false
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Inflates one item per label without attaching, tags its radio with the label index and adds
     * it to the group. For quality lists the last item gets the data-saver subscript, and index 1
     * gets the HD superscript when there are more than three labels (automatic plus at least three
     * renditions). For speed lists index 1 gets the normal subscript. Example: four quality labels
     * give HD on index 1 and data saver on index 3, while two labels put data saver on index 1.
     */
    @SuppressLint("InflateParams")
    private fun populateOptions(
        options: List<String>,
        checkedPosition: Int,
        radioGroup: RadioGroup,
        isSpeedOptions: Boolean
    ) {
        val inflater = layoutInflater
        radioGroup.orientation = RadioGroup.VERTICAL
        options.forEachIndexed { index, label ->
            val radioButton = inflater.inflate(LayoutResources.quiz_video_quality_item, radioGroup, false)
            val radio = radioButton.findViewById<RadioButton>(IdRes.type)!!
            val superScript = radioButton.findViewById<TextView>(IdRes.super_script)!!
            val subScript = radioButton.findViewById<TextView>(IdRes.sub_script)!!
            radio.text = label
            radio.tag = index
            when {
                // Checked before the HD case, so with two or three labels index 1 is marked as
                // data saver instead.
                isSpeedOptions.not() && index == options.size - 1 -> {
                    subScript.visibility = View.VISIBLE
                    subScript.text = getString(StringRes.q_data_saver).uppercase()
                    superScript.visibility = View.GONE
                }
                isSpeedOptions.not() && index == 1 && options.size > 3 -> {
                    superScript.visibility = View.VISIBLE
                    superScript.setText(StringRes.q_hd)
                    subScript.visibility = View.GONE
                }
                isSpeedOptions && index == 1 -> {
                    subScript.visibility = View.VISIBLE
                    subScript.text = getString(StringRes.q_norm).uppercase()
                }
                else -> {
                    superScript.visibility = View.GONE
                    subScript.visibility = View.GONE
                }
            }
            // The initial check is made before the listener is attached, so building the list does
            // not count as a user selection.
            if (index == checkedPosition) {
                radio.isChecked = true
            }
            radio.setOnCheckedChangeListener { button, _ ->
                onOptionSelected(button, isSpeedOptions)
            }
            radioGroup.addView(radioButton)
        }
    }

    /**
     * Written as an exhaustive when expression, so each new VideoEvent type needs a branch here to
     * compile. A connection error shows its toast and then closes the screen.
     */
    private fun handleUiEvent(event: VideoEvent) = when (event) {
        VideoEvent.Finish -> finish()
        VideoEvent.AlreadyDownloaded -> Toast.makeText(this, getString(StringRes.q_video_already_downloaded), Toast.LENGTH_LONG).show()
        VideoEvent.ConnectionError -> {
            Toast.makeText(this, getString(StringRes.q_video_internet_connection_error), Toast.LENGTH_LONG).show()
            finish()
        }
        VideoEvent.EnterPip -> enterPictureInPicture()
        VideoEvent.ShowQuality -> showQualityOptions()
        VideoEvent.ShowSpeed -> showPlaybackSpeedOptions()
    }

    /**
     * Removes the listener and releases the player, then drops the references so later safe-call
     * paths do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.removeListener(playerListener)
        player?.release()
        player = null
        binding = null
        controlsBinding = null
    }

    /**
     * Called when the user leaves through the home action, which moves playback into a PiP window
     * on supported devices.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        enterPictureInPicture()
    }

    /**
     * Does nothing below API 26. Otherwise it highlights the PiP icon, hides the controller and
     * uses the player view's current pixel size as the window ratio, so a 1920×1080 view gives
     * 1920/1080 (16:9).
     */
    private fun enterPictureInPicture() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        controlsBinding?.apply {
            pipMode.setImageDrawable(
                ContextCompat.getDrawable(
                    this@VideoSolutionActivity,
                    DrawableIds.q_ic_pip_mode_selected
                )
            )
            qualityChange.setImageDrawable(
                ContextCompat.getDrawable(
                    this@VideoSolutionActivity,
                    DrawableIds.q_ic_quality_change
                )
            )

            playbackSpeed.setImageDrawable(
                ContextCompat.getDrawable(
                    this@VideoSolutionActivity,
                    DrawableIds.q_ic_playback_speed
                )
            )
        }

        binding?.playerView?.apply {
            hideController()
            val aspectRatio = Rational(width, height)
            PictureInPictureParams.Builder().apply {
                setAspectRatio(aspectRatio)
                enterPictureInPictureMode(build())
            }
        }
    }

    /**
     * A PiP window keeps the activity started, so this stop only happens once the video is no
     * longer visible at all.
     */
    override fun onStop() {
        super.onStop()
        player?.stop()
    }

    /**
     * When a running instance receives a new intent, its "video_url" extra, possibly null, is
     * handed to the view model under the same key.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        viewModel.resetUrlScope.invoke(
            mapOf(
                "video_url" to intent.extras?.getString("video_url")
            )
        )
    }

    /**
     * Orders formats by bitrate from highest to lowest, because it compares the second argument to
     * the first; for example, 2 Mbps comes before 0.5 Mbps.
     */
    class BitrateComparator : Comparator<Format> {
        override fun compare(o1: Format?, o2: Format?): Int {
            return o2!!.bitrate.compareTo(o1!!.bitrate)
        }
    }
}
