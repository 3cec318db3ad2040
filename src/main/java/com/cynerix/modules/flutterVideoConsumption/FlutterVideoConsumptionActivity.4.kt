package com.cynerix.modules.flutterVideoConsumption

import android.content.res.Configuration
import android.media.MediaCodec
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.videos.recordedvideos.AttachmentHandoutFlutter
import com.cynerix.modules.videos.recordedvideos.PlayerDialog
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsViewModel
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.utils.EventDispatcher.EventListener
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import kotlinx.coroutines.CoroutineScope
import databinding.ActivityFlutterVideoConsumptionBinding
import databinding.CustomControllerBinding
import channel.EventChannel
import videolist.VideoListAdapter
import com.cynerix.modules.videos.internal.DrmHelper
import pdf.PdfHostListener
import com.cynerix.analytics.Analytics
import repository.VideoRepository
import bandwidth.NetworkBandwidthMeter

class FlutterVideoConsumptionActivity : BaseActivity(), EventListener, PdfHostListener, VideoListAdapter.Listener {
    private lateinit var binding: ActivityFlutterVideoConsumptionBinding

    lateinit var videoRepository: VideoRepository

    private var player: ExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var controlsBinding: CustomControllerBinding? = null
    private var coroutineScope: CoroutineScope? = null
    lateinit var playbackPositions: IntArray
    private var currentIndex = 0
    private var recyclerView: RecyclerView? = null
    private var bufferingState = 0
    private var currentUrl: String? = null
    private var lastOrientation = 0
    private var selectedPosition = 0
    private var disposable: EventChannel? = null
    private var playerDialog: PlayerDialog? = null
    private val labels: Array<String> = emptyArray()

    private var attachmentHandout: AttachmentHandoutFlutter? = null
    private val pollsViewModel: RecordedVideosPollsViewModel by lazy { RecordedVideosPollsViewModel() }

    private var playbackSpeed = 1f

    private fun prepareMediaItem(mediaItem: MediaItem) {
        player?.H(mediaItem)
        player?.Y()
        // Seeks to the saved position before playing, so playback resumes where it was left.
        player?.seekTo(getVideoParams().getLastPosition())
        player?.r(true)
        player?.play()
        player?.U(object : Player.Listener {

            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    // After a seek the new position is saved as the resume point. If the player is
                    // gone, the stored value is kept.
                    getVideoParams()
                        .setLastPosition(player?.getCurrentPosition() ?: getVideoParams().getLastPosition())
                }
            }

            override fun w0(state: Int) {
                when (state) {
                    Player.STATE_BUFFERING -> {
                        findViewById<View>(R.id.lcs).visibility = View.VISIBLE
                        if (getVideoParams().getPlayStartTime() > 0) {
                            // Add the time played since the last start, scaled by the playback speed
                            getVideoParams().setWatchDuration(
                                (getVideoParams().getWatchDuration()
                                    + (System.currentTimeMillis() - getVideoParams().getPlayStartTime()) * playbackSpeed).toLong()
                            )
                            // Clearing the start time stops the same interval from being counted
                            // again at the next buffering or idle change.
                            getVideoParams().setPlayStartTime(0)
                        }
                        binding.bufferingLoader.visibility = View.VISIBLE
                        binding.errorView.visibility = View.GONE
                    }

                    Player.STATE_READY -> {
                        binding.playerLayout.visibility = View.VISIBLE
                        if (player?.isPlaying == true) {
                            // Timing starts only if the player is actually playing once ready. A
                            // ready but paused player adds no watch time.
                            getVideoParams().setPlayStartTime(System.currentTimeMillis())
                        }
                        getVideoParams().setPlaybackFailed(false)
                        // Only a Boolean true tag hides the button. A null or any other tag leaves
                        // it visible.
                        if (controlsBinding?.previousButton?.tag is Boolean && controlsBinding?.previousButton?.tag == true) {
                            controlsBinding?.previousButton?.visibility = View.GONE
                        } else {
                            controlsBinding?.previousButton?.visibility = View.VISIBLE
                        }
                        if (controlsBinding?.nextButton?.tag is Boolean && controlsBinding?.nextButton?.tag == true) {
                            controlsBinding?.nextButton?.visibility = View.GONE
                        } else {
                            controlsBinding?.nextButton?.visibility = View.VISIBLE
                        }
                        binding.bufferingLoader.visibility = View.GONE
                        binding.errorView.visibility = View.GONE
                    }

                    Player.STATE_ENDED -> {
                        getVideoParams().setPlaying(false)
                        // When playback ends, the finished flag is set and progress is stored
                        // before the controls are hidden.
                        updateFlag(true)
                        setProgressJson(buildProgressJson())
                        binding.bufferingLoader.visibility = View.GONE
                        controlsBinding?.previousButton?.visibility = View.GONE
                        controlsBinding?.nextButton?.visibility = View.GONE
                        binding.errorView.visibility = View.GONE
                    }

                    Player.STATE_IDLE -> {
                        binding.playerLayout.visibility = View.VISIBLE
                        if (getVideoParams().getPlayStartTime() > 0) {
                            // Same speed-scaled accumulation as while buffering, so time played up
                            // to the stop still counts.
                            getVideoParams().setWatchDuration(
                                (getVideoParams().getWatchDuration()
                                    + (System.currentTimeMillis() - getVideoParams().getPlayStartTime()) * playbackSpeed).toLong()
                            )
                            getVideoParams().setPlayStartTime(0)
                        }
                        binding.bufferingLoader.visibility = View.GONE
                        // The error view appears on idle only when the params ask for it.
                        // Otherwise the player simply stays visible.
                        if (getVideoParams().shouldShowError()) {
                            binding.playerView.u()
                            binding.bufferingLoader.visibility = View.GONE
                            binding.errorView.visibility = View.VISIBLE
                        }
                    }
                }

                logPluginMessage("onPlayerStateChanged: $state")

            }

            override fun onPlayerError(error: PlaybackException) {
                logPluginMessage("onPlayerError: ${error.message}")
                AnalyticsLogger.getInstance().logException(error)
                if (getVideoParams().isDrmEnabled()) {
                    // The count goes up before the check, so the first DRM failure (count 1) gets
                    // one retry and any later one shows the error view. The count is only ever
                    // raised here.
                    getVideoParams().setRetryCount(getVideoParams().getRetryCount() + 1)
                    if (getVideoParams().getRetryCount() <= 1) {
                        getVideoParams().setPlaybackFailed(true)
                        // A new DRM request is made only when the cause is a crypto error with no
                        // key. Other first failures only mark playback as failed.
                        if (error is ExoPlaybackException && error.cause is MediaCodec.CryptoException) {
                            val cryptoException = error.cause as MediaCodec.CryptoException
                            if (cryptoException.errorCode == MediaCodec.CryptoException.ERROR_NO_KEY) {
                                val course = getVideoParams()
                                handleDrmRequest(course.getDashUrl(), course.isDrmEnabled(), course.getVideoUrl())
                            }

                        }

                    } else {
                        binding.bufferingLoader.visibility = View.GONE
                        binding.errorView.visibility = View.VISIBLE
                        getVideoParams().setPlaybackFailed(false)
                    }
                } else {
                    getVideoParams().setPlaybackFailed(true)
                    // For non-DRM errors the toast appears only when offline. Both branches log
                    // the failure with the connectivity state.
                    if (!Utils.isInternetConnected()) {
                        ToastHelper
                            .showToast(
                                this@FlutterVideoConsumptionActivity.baseContext,
                                resources.getString(R.string.internet_is_not_connected),
                                ToastType.ERROR
                            )
                        Analytics.logFailure("FlutterVideoConsumptionActivity",error.message,"No Internet,Failed in method onPlayerError")
                    } else {
                        Analytics.logFailure("FlutterVideoConsumptionActivity",error.message,"Internet connected,Failed in method onPlayerError")
                    }
                }
            }
        })
    }

    private fun playOption() {
        controlsBinding?.let { it ->
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (it.qualityListLayout.visibility == View.VISIBLE) {
                    it.controlsLayout.root.visibility = View.GONE
                    it.settingsLayout.visibility = View.GONE
                    it.qualityListLayout.visibility = View.GONE
                } else {
                    it.controlsLayout.root.visibility = View.VISIBLE
                    it.settingsLayout.visibility = View.GONE
                    it.qualityListLayout.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.title_player).setText(R.string.video_quality)
                    val radioGroup = findViewById<RadioGroup>(R.id.playerItemList)
                    radioGroup.removeAllViews()
                    // The listener is removed before the options are rebuilt. Otherwise, checking
                    // the current option while populating would fire a quality change.
                    radioGroup.setOnCheckedChangeListener(null)
                    val optionsList = getQualityOptions()
                    populateQualityOptions(optionsList, currentIndex, radioGroup, false)
                    radioGroup.setOnCheckedChangeListener { group, checkedId ->
                        currentIndex = checkedId
                        applyQualityChange()
                        it.controlsLayout.root.visibility = View.VISIBLE
                        it.qualityListLayout.visibility = View.GONE
                        applyQualityIndex(0)
                    }

                }
            } else {
                // The transaction is handed to the dialog's show call, which commits it.
                val ft = supportFragmentManager.beginTransaction()
                playerDialog =
                    PlayerDialog.newInstance(
                        currentIndex,
                        getQualityOptions(),
                        getString(R.string.video_quality)
                    )
                playerDialog?.show(ft, "PlayerDialog_Tag")
                playerDialog?.setOnItemSelected { i ->
                    currentIndex = i
                    applyQualityChange()
                    applyQualityIndex(0)
                }

            }
        }
    }

    private fun initializePlayer() {
        val bandwidthMeter = NetworkBandwidthMeter.Builder(MainApp.getInstance()
            .applicationContext).build()
        val trackSelectionFactoryFactory =
            AdaptiveTrackSelection.Factory(10000, 25000, 25000, 2.3f)
        trackSelector =
            DefaultTrackSelector(MainApp.getInstance()
                .applicationContext, trackSelectionFactoryFactory)
        val loadControl = DefaultLoadControl()
        player = ExoPlayer.Builder(this)
            .setTrackSelector(trackSelector!!)
            .setLoadControl(loadControl)
            .s(bandwidthMeter)
            .x(5000)
            .w(5000)
            .setMediaSourceFactory(DefaultMediaSourceFactory(DrmHelper.getDataSourceFactory(this)))
            .i()
        player?.let { p ->
            binding.playerView.player = player
            p.r(false)
            // Height is 9/16 of the screen width, multiplied before dividing to keep integer
            // precision. For example, 1080 gives 9720 / 16 = 607.
            binding.playerView.layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Utils.getScreenWidth() * 9 / 16
                )
            p.U(playerListener)
        }
    }

    /**
     * A DRM video still uses the plain URL when the params ask for the direct URL. Only DRM
     * playback without that flag uses the DASH URL.
     */
    private fun selectPlaybackUrl(isDrmEnabled: Boolean, dashUrl: String, url: String): String {
        return when {
            !isDrmEnabled -> url
            getVideoParams().useDirectUrl() -> url
            else -> dashUrl
        }
    }

    private val playerListener = object : Player.Listener {
    }
}
