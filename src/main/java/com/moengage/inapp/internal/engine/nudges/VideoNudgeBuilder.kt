/*
 * Builds the view for a video in-app nudge: a FrameLayout that holds a MoEVideoView sized from the
 * video's own metadata and the campaign's container style, with an overlay of play/pause,
 * mute/unmute and display-size buttons on top. createView resolves the media URI through the file
 * manager and reads width, height and audio presence with getVideoMeta. It then sizes the video
 * for the current display size and builds the overlay with createVideoController. Sizing happens
 * twice: first from the file's metadata before playback, then again in the prepared listener from
 * the MediaPlayer's reported dimensions. The mediaPlayer field is shared between the prepared
 * listener and updateVolume, so volume changes only take effect once the video is prepared.
 */
package com.moengage.inapp.internal.engine.nudges

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cynerix.app.R
import com.moengage.inapp.internal.CampaignContextFactory
import com.moengage.inapp.internal.ResultNavigationDirections
import com.moengage.inapp.internal.engine.calculateDimensions
import com.moengage.inapp.internal.exceptions.CouldNotCreateViewException
import com.moengage.inapp.internal.exceptions.VideoNotFoundException
import com.moengage.inapp.internal.model.enums.DisplaySize
import com.moengage.inapp.internal.model.enums.Orientation
import com.moengage.inapp.internal.repository.InAppFileManager
import com.moengage.inapp.internal.widgets.MoEVideoView
import model.InAppWidget
import model.VideoMeta
import model.ViewCreationMeta
import model.Payload
import listeners.VideoPlaybackListener
import sdk.Dimensions
import sdk.SdkInstance

/**
 * Relies on members inherited from ResizeableNudgeBuilder, such as currentDisplaySize and the
 * sizing helpers, alongside the constructor values it passes up.
 */
internal class VideoNudgeBuilder constructor(
    context: Context,
    sdkInstance: SdkInstance,
    viewCreationMeta: ViewCreationMeta,
    payload: Payload,
    private val mediaManager: InAppFileManager,
    densityScale: Float,
    private val inAppWidget: InAppWidget
) : ResizeableNudgeBuilder(sdkInstance, context, viewCreationMeta, payload, densityScale) {

    private val tag = "InApp_8.6.0_VideoNudgeBuilder"
    /**
     * One video view per builder; every listener set in createView and createVideoController is
     * attached to this same instance.
     */
    private val videoView: MoEVideoView = MoEVideoView(sdkInstance, context)
    /**
     * This is assigned only in the prepared listener. updateVolume does nothing before the video
     * is prepared.
     */
    private lateinit var mediaPlayer: MediaPlayer

    // creates the view to display the video campaign
    @Throws(CouldNotCreateViewException::class, VideoNotFoundException::class)
    fun createView(
        parentOrientation: Orientation,
        primaryContainerLayout: RelativeLayout,
        toExclude: Dimensions
    ): View {
        // Throws VideoNotFoundException when no local URI is found, and
        // CouldNotCreateViewException when metadata can't be read.
        sdkInstance.logger.log { "$tag createView() : Will create video widget: $inAppWidget" }
        // Read once and reused by calculateDimensions and by calculateAvailableDimensions in both
        // sizing passes.
        val containerStyle = getContainerStyle()

        // Must run before either when(currentDisplaySize) block, because both branch on the value
        // set here.
        setCurrentDisplaySize(getDisplaySize())

        // the parentContainer(root) view for the video campaign contains video view and media controller view
        val parentContainer = FrameLayout(context)

        // get the video uri from asset Url
        val videoUri = mediaManager.getMediaUri(
            inAppWidget.content.url ?: "", payload.campaignId
        ) ?: throw VideoNotFoundException("Error while fetching video from url: ${inAppWidget.content.url}")

        // Registered before setVideoURI so that errors raised while opening the source already
        // reach this listener.
        videoView.setOnErrorListener { _, what, extra ->
            // Behaviour: Log the error and dismiss the view(nudge)
            sdkInstance.logger.log(1) { "$tag createView(): onErrorListener(): error type:$what, extra: $extra" }
            // The handling is posted to the SDK task handler instead of running inside the player
            // callback; any Throwable there is caught and only logged.
            sdkInstance.taskHandler.post {
                try {
                    sdkInstance.logger.log(1) {
                        "$tag createView(): onErrorListener(): handling error"
                    }
                    val handler =
                        ResultNavigationDirections.getInstance(sdkInstance).viewHandler()
                    // Built from the same payload whose campaignId was used to look up the video
                    // file.
                    val campaignContext = CampaignContextFactory.create(payload, sdkInstance)
                    sdkInstance.logger.log { "$tag createView(): onErrorListener(): dismiss ${payload.campaignId}" }
                    handler.showView(context, campaignContext, primaryContainerLayout)
                } catch (t: Throwable) {
                    sdkInstance.logger.log(1, t) {
                        "$tag createView(): onErrorListener(): "
                    }
                }
            }
            // Under the MediaPlayer.OnErrorListener contract, returning true marks the error as
            // handled, so the completion listener is not called for it.
            return@setOnErrorListener true
        }
        sdkInstance.logger.log { "$tag createView(): videoUri: $videoUri" }
        // The source is set before getVideoMeta runs; the two read the same URI independently.
        videoView.setVideoURI(videoUri)

        // get the video's metadata like dimensions, isAudioPresent, etc.
        val videoMeta = getVideoMeta(videoUri)
        // Starting size from the device dimensions and container style; MINIMISED keeps this width
        // and only derives the height.
        val campaignViewDimension =
            calculateDimensions(viewCreationMeta.deviceDimensions, containerStyle)
        sdkInstance.logger.log {
            "$tag createView(): Campaign Dimension: $campaignViewDimension"
        }
        sdkInstance.logger.log {
            "$tag createView(): Video Dimension: ${videoMeta.dimensions}"
        }

        // calculate the width and height for the view according to the displaySize: Full screen/Minimized
        when (currentDisplaySize) {
            // Width becomes the available width and height keeps the video's aspect ratio, e.g.
            // available width 1000 and a 1920x1080 video give 1080*1000/1920 = 562 after integer
            // division.
            DisplaySize.FULLSCREEN -> {
                val availableDimensions = calculateAvailableDimensions(containerStyle)
                sdkInstance.logger.log { "$tag createView(): fullScreen dimension: $availableDimensions" }
                campaignViewDimension.width = availableDimensions.width
                campaignViewDimension.height =
                    (videoMeta.dimensions.height * campaignViewDimension.width) / videoMeta.dimensions.width
            }
            // Example: a base width of 600 and a 1280x720 video give height 720*600/1280 = 337,
            // truncated.
            DisplaySize.MINIMISED -> {
                sdkInstance.logger.log { "$tag createView(): setting displaySize: minimised" }
                campaignViewDimension.height =
                    (videoMeta.dimensions.height * campaignViewDimension.width) / videoMeta.dimensions.width
            }
            else -> {
                //no action required for default
            }
        }
        // Logged before toExclude is subtracted, so the logged width is larger than the width
        // actually applied.
        sdkInstance.logger.log { "$tag createView(): final computed dimension: $campaignViewDimension" }

        // exclude the horizontal spacing from the video width
        campaignViewDimension.width -= toExclude.width

        // set the Layout Param as Frame Layout since videoView being added to a FrameLayout
        videoView.layoutParams = FrameLayout.LayoutParams(campaignViewDimension.width, campaignViewDimension.height).apply {
            // Centres the video inside parentContainer when the computed width is narrower than
            // the container.
            gravity = Gravity.CENTER
        }
        // Added before the controller overlay, so the controller, added later, is drawn above the
        // video in the FrameLayout.
        parentContainer.addView(videoView)

        // create a video controller to manage play pause and volume
        val mediaControllerView =
            createVideoController(primaryContainerLayout, parentContainer, videoMeta, currentDisplaySize)

        // Runs asynchronously once the source is ready; it is the only place mediaPlayer is
        // assigned.
        videoView.setOnPreparedListener { mp ->
            sdkInstance.logger.log {
                "$tag createView(): onPrepareListener(): currentPosition= ${mp.currentPosition} videoHeight= ${mp.videoHeight} videoWidth= ${mp.videoWidth} aspectRatio= ${(mp.videoWidth.toFloat() / mp.videoHeight)}"
            }
            // Fills the view and crops the overflow rather than letterboxing.
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            // Assigned before updateVolume so that the isInitialized check there passes.
            mediaPlayer = mp

            // update the volume(i.e mute/unmute) according to the availability of audio
            updateVolume(!videoMeta.hasAudio)
            // Audio-less videos are muted here, while videos with audio are unmuted, matching the
            // initial setMuteButtonState(false) in the controller.
            showMediaController(mediaControllerView, true)

            when (currentDisplaySize) {
                // Recomputes the height from the player's own video size; here toExclude is not
                // subtracted from the width, unlike in the first pass.
                DisplaySize.FULLSCREEN -> {
                    val availableDimensions = calculateAvailableDimensions(containerStyle)
                    (this.videoView.layoutParams).width = availableDimensions.width
                    (this.videoView.layoutParams).height =
                        (mp.videoHeight * availableDimensions.width) / mp.videoWidth
                    sdkInstance.logger.log {
                        "$tag createView(): onPrepareListener(): fullscreen dimensions: $availableDimensions"
                    }
                }
                // Reuses the lambda-captured campaignViewDimension, which already has toExclude
                // removed from its width.
                DisplaySize.MINIMISED -> {
                    (this.videoView.layoutParams).width =
                        campaignViewDimension.width
                    (this.videoView.layoutParams).height = campaignViewDimension.height
                    sdkInstance.logger.log {
                        "$tag createView(): onPrepareListener(): minimised dimensions: $campaignViewDimension"
                    }
                }
                else -> {
                    //no action required for default on prepare
                }
            }
            // video view is prepared asynchronously
            videoView.prepareView()
        }

        //Displays the play/pause, mute/unmute controller on tap over video view
        parentContainer.setOnClickListener {
            // The same controller instance built above is shown on any tap on the container.
            showMediaController(mediaControllerView, true)
        }

        // On completion the video is paused, the view reset, and showMediaController is called
        // with false instead of true.
        videoView.setOnCompletionListener {
            sdkInstance.logger.log { "$tag createView(): setOnCompletion(): " }
            videoView.pause()
            videoView.resetView()
            showMediaController(mediaControllerView, false)
        }

        // add view to main-container
        parentContainer.addView(mediaControllerView)

        // These params assume the caller places the container in a LinearLayout; weight 0.9 shares
        // that parent's leftover space with siblings.
        parentContainer.apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                weight = 0.9f
                gravity = Gravity.CENTER
            }
        }
        sdkInstance.logger.log { "$tag createView() : created widget: $inAppWidget" }
        // The caller receives the container, not the video view itself.
        return parentContainer
    }


    // Create video controller view for play/pause, mute/unmute and display size controls
    private fun createVideoController(
        primaryContainer: RelativeLayout,
        mediaContainer: FrameLayout,
        videoMeta: VideoMeta,
        displaySize: DisplaySize
    ): FrameLayout {

        // Called once from createView, after the video view already sits in mediaContainer.
        sdkInstance.logger.log { "$tag getVideoController() : Will create video controller" }

        val mediaControllerView = FrameLayout(context)

        //<=========================================Play Controller=================================================>

        val playBtn = getControllerButton(
            Gravity.CENTER,
            R.drawable.moengage_inapp_play
        )

        //onClickListener for play button
        playBtn.setOnClickListener {
            // Starting playback triggers onStart on the playback listener below, which swaps the
            // buttons.
            videoView.start()
        }
        // Both centre buttons start hidden; from here on only the playback listener changes their
        // visibility.
        playBtn.visibility = View.GONE
        mediaControllerView.addView(playBtn)

        //<=========================================Pause Controller=================================================>

        val pauseBtn = getControllerButton(
            Gravity.CENTER,
            R.drawable.moengage_inapp_pause
        )

        //onClickListener for pause button
        pauseBtn.setOnClickListener {
            videoView.pause()
        }
        pauseBtn.visibility = View.GONE
        mediaControllerView.addView(pauseBtn)

        videoView.setVideoPlaybackListener(object : VideoPlaybackListener {
            override fun onStart() {
                // Ignored unless the view reports it is really playing, so a start that fails to
                // take effect leaves the buttons unchanged.
                if (!videoView.isPlaying) return
                playBtn.visibility = View.GONE
                pauseBtn.visibility = View.VISIBLE
            }

            override fun onPause() {
                // Mirror of onStart: ignored while the view still reports playing.
                if (videoView.isPlaying) return
                pauseBtn.visibility = View.GONE
                playBtn.visibility = View.VISIBLE
            }

        })

        //<========================================Mute/Volume Button Controller==================================>

        if (videoMeta.hasAudio) {
            // The mute and unmute buttons share the bottom-start corner; setMuteButtonState gets
            // both of them plus the mute flag for each change.
            val volumeDownView =
                getControllerButton(
                    Gravity.BOTTOM or Gravity.START,
                    R.drawable.moengage_inapp_mute
                )
            val volumeUpView =
                getControllerButton(
                    Gravity.BOTTOM or Gravity.START,
                    R.drawable.moengage_inapp_unmute
                )

            volumeDownView.setOnClickListener {
                // Volume is changed before the button state is updated; before preparation
                // updateVolume returns early, but the button state still changes.
                updateVolume(true)
                setMuteButtonState(true, volumeDownView, volumeUpView)
            }
            volumeUpView.setOnClickListener {
                updateVolume(false)
                setMuteButtonState(false, volumeDownView, volumeUpView)
            }
            mediaControllerView.addView(volumeDownView)
            mediaControllerView.addView(volumeUpView)
            // Initial unmuted state, built only when the file has an audio track; audio-less
            // videos get no volume buttons.
            setMuteButtonState(false, volumeDownView, volumeUpView)
        }
        //<======================================Minimise/Fullscreen Button Controller============================>

        attachDisplaySizeControllers(
            primaryContainer,
            mediaContainer,
            videoMeta.dimensions,
            displaySize,
            mediaControllerView,
            videoView
        )

        // MATCH_PARENT makes the overlay cover the whole media container so that the gravity-based
        // button positions line up with the video.
        mediaControllerView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        }
        // Hidden until showMediaController is called from the prepared listener or from a tap.
        mediaControllerView.visibility = View.GONE
        sdkInstance.logger.log { "$tag getVideoController() : completed" }
        return mediaControllerView
    }

    // get metadata of video like width, height and whether audio is present
    @Throws(CouldNotCreateViewException::class)
    private fun getVideoMeta(videoUri: Uri): VideoMeta {
        sdkInstance.logger.log { "$tag getVideoMeta() : uri: $videoUri" }
        // Released in the finally block on both the success and the failure path.
        val metaRetriever = MediaMetadataRetriever()
        try {
            metaRetriever.setDataSource(context, videoUri)
            // A missing width or height throws here, but the catch below replaces that exception
            // with a generic one after logging the original.
            val rawWidth = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                ?: throw CouldNotCreateViewException("unable to parse video width")
            val rawHeight = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                ?: throw CouldNotCreateViewException("unable to parse video height")
            // Case-insensitive match against "yes"; a missing key counts as no audio.
            val hasAudio = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)?.equals("yes", ignoreCase = true) ?: false
            // toInt throws NumberFormatException on non-numeric metadata, which the catch converts
            // to CouldNotCreateViewException.
            val videoMeta = VideoMeta(Dimensions(rawWidth.toInt(), rawHeight.toInt()), hasAudio)
            sdkInstance.logger.log { "$tag getVideoMeta() : metadata: $videoMeta" }
            return videoMeta
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag unable to fetch video dimensions" }
            // Every failure, including the exceptions thrown above, reaches callers as this single
            // exception type and message.
            throw CouldNotCreateViewException("unable to fetch video dimensions")
        } finally {
            metaRetriever.release()
        }
    }

    // mutes/unmute the sound(audio) for the video playing
    private fun updateVolume(isMute: Boolean) {
        sdkInstance.logger.log { "$tag setVolume(): will try to update the media state to isMute=$isMute" }
        // Before the prepared listener runs there is no player, so the call is a silent no-op and
        // nothing is queued for later.
        if (!::mediaPlayer.isInitialized) return
        if (isMute) {
            // Left and right channel gains, from 0 for silent to 1 for full volume.
            mediaPlayer.setVolume(0f, 0f)
        } else {
            mediaPlayer.setVolume(1f, 1f)
        }
        sdkInstance.logger.log { "$tag setVolume(): updated media state to isMute=$isMute" }
    }
}
