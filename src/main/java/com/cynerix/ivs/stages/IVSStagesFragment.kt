/*
 * Shows a live stage session inside the player screen and keeps its views in step with
 * StageViewModel. The host activity calls startStage, which fills the view model, asks for the
 * microphone, fetches a participant token and then connects or joins. LiveData observers move each
 * rendered participant view into one of three PlayerView slots (videoContainer, userPreviewView,
 * screenSharePreviewView), toggle the controls and report state strings back through
 * IVSPlayerActivity.setStreamingMetaData. ConstraintSet transitions re-anchor those slots onto the
 * placeholder views userDummyView and screenShareDummyView. Public callbacks from the activity
 * read binding, so they must only run after onCreateView; most shared state lives in view model
 * flags such as viewType, cameraEnabled and screenshareActive.
 */
package com.cynerix.ivs.stages

import android.annotation.SuppressLint
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.cynerix.ivs.chat.repository.models.StagesCameraPosition
import com.cynerix.ivs.chat.repository.models.StagesViewType
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.IVSMoEngageEventSender
import com.cynerix.ivs.common.launchOnIoScope
import com.cynerix.ivs.common.loadImage
import com.cynerix.ivs.common.setVisibleOrGone
import com.cynerix.ivs.di.provider.IVSPlayerComponentProvider
import com.cynerix.ivs.player.networking.PlayerRepository
import com.cynerix.ivs.player.ui.IVSPlayerActivity
import com.cynerix.ivs.player.ui.viewModel.IVSPlayerViewModel
import com.amazonaws.ivs.player.PlayerView
import com.cynerix.app.databinding.FragmentIvsStagesBinding
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.cynerix.ivs.common.uimodel.ChatMessage
import com.cynerix.app.R

/**
 * Dependencies are injected in onCreate, and the lazy viewModel reads repository, so nothing may
 * touch viewModel before onCreate has run.
 */
@SuppressLint("NewApi", "LogNotTimber")
class IVSStagesFragment : BasePermissionFragment() {
    /**
     * Assigned in onCreateView; any method that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var binding: FragmentIvsStagesBinding

    /**
     * Filled by the injector call in onCreate and passed into StageViewModel on first access of
     * viewModel.
     */
    @Inject
    lateinit var repository: PlayerRepository

    /**
     * Built directly on first access rather than through a ViewModelProvider, so this instance
     * lives exactly as long as this fragment object; requireActivity makes first access throw if
     * the fragment is not attached.
     */
    internal val viewModel by lazy {
        val application = requireActivity().application
        StageViewModel(application, repository)
    }

    // Stage start time, used for the stage end event
    private var startTime: Long = 0L
    /**
     * Flipped by each tap on userPreviewView; it decides which PlayerView mainVideoView returns
     * and so which view animateMainView moves.
     */
    private var isPreviewSwapped: Boolean = false
    /**
     * Evaluated on every read: false gives videoContainer, true gives userPreviewView, so
     * animateMainView always moves whichever view currently plays the main role.
     */
    private val mainVideoView: PlayerView get() {
        return if (!isPreviewSwapped) binding.videoContainer else binding.userPreviewView
    }

    /**
     * Entry point from the host activity; the values must be set before initUi and applyStageRole
     * because createAndJoinStage reads them back from the view model.
     */
    fun startStage(
        token: String,
        endPoint: String?,
        userName: String,
        userId: String,
        ivsViewModel: IVSPlayerViewModel,
        liveLatency: String
    ) {
        // The parameters are stored as wired here: endPoint goes to liveLatency (null becomes an
        // empty string) and liveLatency goes to stageRegion; createAndJoinStage later passes
        // liveLatency as its endpoint and stageRegion as its region, so these pairings must stay
        // in step.
        viewModel.stageArn = token
        viewModel.liveLatency = endPoint ?: ""
        viewModel.userName = userName
        viewModel.userId = userId
        viewModel.stageRegion = liveLatency
        viewModel.stageId = ivsViewModel.sessionId
        viewModel.videoEnabledMap = ivsViewModel.pollStatusMap
        // cameraEnabled defaults to false when the extra is absent and steers most branches in
        // this class.
        viewModel.cameraEnabled = requireActivity().intent.getBooleanExtra("IS_REAL_TIME_ENABLED", false)
        // initUi also runs in onViewCreated; setOnCheckedChangeListener and setOnClickListener
        // replace the earlier listener, so this call re-registers rather than stacks handlers.
        initUi()
        // The role passed is the negation of cameraEnabled: with cameraEnabled true the user joins
        // with isPublisher false.
        applyStageRole(!viewModel.cameraEnabled)
    }

    private fun applyStageRole(isPublisher: Boolean) {
        // The transitional type is converted on join by the connectedLiveData observer:
        // SUBSCRIBER_TO_PUBLISHER becomes PUBLISHER and any other value becomes SUBSCRIBER.
        viewModel.viewType = (if (isPublisher) StagesViewType.SUBSCRIBER_TO_PUBLISHER else StagesViewType.PUBLISHER_TO_SUBSCRIBER)

        // For the non-publisher role, the audio, video, preview and camera-switch controls are
        // hidden and local video is muted before the join request goes out.
        if (!isPublisher) {
            binding.btnAudio.setVisibleOrGone(false)
            binding.btnVideo.setVisibleOrGone(false)
            binding.btnVideo.isChecked = false
            binding.userPreviewView.setVisibleOrGone(false)
            // hide camera switch when mic/video icons are hidden
            binding.btnSwitchCamera.setVisibleOrGone(false)
            viewModel.muteLocalVideo()
        }

        // With no microphone permission yet, joining waits for the permission callback; with it
        // already held, the join happens at once.
        if (!checkAudioPermission()) {
            requestAudioPermission { granted ->
                if (granted && !viewModel.screenshareActive) {
                    // The microphone is attached before createAndJoinStage is called; on the
                    // already-granted path there is no attachMicrophone call here.
                    viewModel.attachMicrophone()
                    createAndJoinStage(
                        viewModel.liveLatency,
                        viewModel.userName,
                        viewModel.userId,
                        viewModel.stageId,
                        viewModel.stageRegion,
                        isPublisher
                    )
                } else {
                    // This branch runs when permission was refused or screenshareActive is already
                    // true; only a refused non-publisher without screenshare still joins, with
                    // participation false.
                    if (!isPublisher && !viewModel.screenshareActive) {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.please_give_the_audio_permission_to_connect_with_teacher),
                            Toast.LENGTH_SHORT
                        ).show()
                        // Joins without participation even though the microphone was not granted,
                        // after showing the toast.
                        createAndJoinStage(
                            viewModel.liveLatency, viewModel.userName, viewModel.userId,
                            viewModel.stageId, viewModel.stageRegion, false
                        )
                    } else {
                        // For a publisher, or when screenshare is active, the stage is not joined;
                        // only when the camera is disabled is the activity told to reopen the
                        // player and clear the stage.
                        if (!viewModel.cameraEnabled) {
                            (requireActivity() as IVSPlayerActivity).openStageInPlayer(
                                viewModel.userId,
                                false
                            )
                            (requireActivity() as IVSPlayerActivity).onStageChanged(
                                null
                            )
                        }
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.please_give_the_audio_permission_to_connect_with_teacher),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        } else {
            createAndJoinStage(
                viewModel.liveLatency,
                viewModel.userName,
                viewModel.userId,
                viewModel.stageId,
                viewModel.stageRegion,
                isPublisher
            )
        }
    }

    /**
     * Flipper child 2 is shown only when the camera is enabled; the audio button is visible only
     * when the camera is disabled.
     */
    private fun initUi() {
        if (viewModel.cameraEnabled) {
            binding.stateFlipper.displayedChild = 2
        }
        binding.btnAudio.setVisibleOrGone(!viewModel.cameraEnabled)
        binding.userPreviewView.setControlsEnabled(false)
        // A checked audio button means muted: checked calls muteLocalAudio, unchecked calls
        // unmuteLocalAudio. The listener also fires when code sets isChecked to a new value, as
        // onParticipantAudioChanged and the join observer do.
        binding.btnAudio.setOnCheckedChangeListener { _, checked ->
            if (!checked) {
                viewModel.unmuteLocalAudio()
            } else {
                viewModel.muteLocalAudio()
            }
        }
        binding.btnSwitchCamera.setOnClickListener {
            viewModel.switchCamera()
        }
        // Checking the video button without camera permission only starts the permission request;
        // with permission it sends the live_video_on event, attaches the camera, shows the preview
        // slot and then unmutes video. Unchecking hides the camera switch and mutes video but
        // leaves the preview visible.
        binding.btnVideo.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                if (!checkCameraPermission()) {
                    requestCameraPermission(handleCameraPermission(viewModel))
                } else {
                    (requireActivity().application as IVSMoEngageEventSender).sendEvent(
                        "live_video_on",
                        Configuration.uiConfig
                    )
                    viewModel.attachCamera(true)
                    binding.btnSwitchCamera.setVisibleOrGone(true)
                    binding.userPreviewView.setVisibleOrGone(true)
                    binding.userDummyView.setVisibleOrGone(true)
                    // Runs after the preview is made visible, so the activity is told true and can
                    // resize its video view.
                    notifyPreviewVisibility()
                    viewModel.unmuteLocalVideo()
                }
            } else {
                binding.btnSwitchCamera.setVisibleOrGone(false)
                viewModel.muteLocalVideo()
            }
        }
    }

    /**
     * Only later orientation changes arrive here; onViewCreated applies the sizes for the starting
     * orientation.
     */
    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        updateControlSizes(newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * The audio and video buttons always get width_40 by height_40. The placeholder slots get
     * width_150 by height_100 with end margin 34 on tablets or in landscape, otherwise height_75
     * by height_50 with end margin 25; bottom margin is 15 in both cases. Any PlayerView anchored
     * to a placeholder follows its new size.
     */
    private fun updateControlSizes(isLandscape: Boolean) {
        // set all icons according to device size
        (binding.btnAudio.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.width = resources.getDimension(R.dimen.width_40).toInt()
            it.height = resources.getDimension(R.dimen.height_40).toInt()
            // Reassigning layoutParams is what makes the view request a new layout; editing the
            // object alone does not.
            binding.btnAudio.layoutParams = it
        }

        (binding.btnVideo.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.width = resources.getDimension(R.dimen.width_40).toInt()
            it.height = resources.getDimension(R.dimen.height_40).toInt()
            binding.btnVideo.layoutParams = it
        }

        // set margin for video elements according to device size
        if (resources.getBoolean(R.bool.isTablet) || isLandscape) {
            (binding.screenShareDummyView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.width = resources.getDimension(R.dimen.width_150).toInt()
                it.height = resources.getDimension(R.dimen.height_100).toInt()
                it.marginEnd = resources.getDimension(R.dimen.margin_34).toInt()
                it.bottomMargin = resources.getDimension(R.dimen.margin_15).toInt()
                binding.screenShareDummyView.layoutParams = it
            }
            (binding.userDummyView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.width = resources.getDimension(R.dimen.width_150).toInt()
                it.height = resources.getDimension(R.dimen.height_100).toInt()
                it.marginEnd = resources.getDimension(R.dimen.margin_34).toInt()
                it.bottomMargin = resources.getDimension(R.dimen.margin_15).toInt()
                binding.userDummyView.layoutParams = it
            }
        } else {
            (binding.screenShareDummyView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.width = resources.getDimension(R.dimen.height_75).toInt()
                it.height = resources.getDimension(R.dimen.height_50).toInt()
                it.marginEnd = resources.getDimension(R.dimen.margin_25).toInt()
                it.bottomMargin = resources.getDimension(R.dimen.margin_15).toInt()
                binding.screenShareDummyView.layoutParams = it
            }
            (binding.userDummyView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.width = resources.getDimension(R.dimen.height_75).toInt()
                it.height = resources.getDimension(R.dimen.height_50).toInt()
                it.marginEnd = resources.getDimension(R.dimen.margin_25).toInt()
                it.bottomMargin = resources.getDimension(R.dimen.margin_15).toInt()
                binding.userDummyView.layoutParams = it
            }
        }
    }

    /**
     * Only leaves the stage; callers follow it with disconnectStage.
     */
    private fun clearStageState() {
        viewModel.leaveStage()
    }

    /**
     * Called once from onViewCreated; every observer is bound to viewLifecycleOwner and is removed
     * when the view is destroyed.
     */
    private fun observeViewModel() {
        // Add click listener to the preview view
        binding.userPreviewView.setOnClickListener {
            // Swapping is allowed only while acceptParticipantId is null or empty. On the first
            // tap isPreviewSwapped is false, so both animations get true: videoContainer moves
            // into the userDummyView slot and userPreviewView moves over screenSharePreviewView.
            if (viewModel.acceptParticipantId.isNullOrEmpty()) {
                // Swap the positions of the main video and the user preview
                animatePreview(!isPreviewSwapped)
                animateScreenShare(!isPreviewSwapped)
                // After the flip, mainVideoView returns userPreviewView, so later animateMainView
                // calls move the preview instead of videoContainer.
                isPreviewSwapped = !isPreviewSwapped
            }
        }
        // The emitted view is routed by which view model map holds it: cameraViews go to
        // videoContainer, screenshareViews to userPreviewView and pinnedViews to
        // screenSharePreviewView. The three checks are independent ifs, not an else chain.
        viewModel.cameraViewLiveData.observe(viewLifecycleOwner, { view ->
            if (!viewModel.cameraEnabled) {
                // With the camera disabled, the screen share slot is shown only while an accepted
                // participant id is set.
                binding.screenSharePreviewView.setVisibleOrGone(!viewModel.acceptParticipantId.isNullOrEmpty())
            }
            if (viewModel.cameraViews.containsValue(view)) {
                val previewView = binding.videoContainer
                if (viewModel.cameraEnabled) {
                    // Flipper child 1 replaces the child 2 that initUi showed for the
                    // camera-enabled case.
                    binding.stateFlipper.displayedChild = 1
                }
                // This flag is read when a view is removed from videoContainer; resetting it here
                // lets the later removal take the full teardown branch.
                viewModel.localAudioMuted = (false)
                previewView.setControlsEnabled(false)
                // Only child 0 is replaced, keeping any overlay children stacked above it.
                if (previewView.childCount != 0) {
                    previewView.removeViewAt(0)
                }
                previewView.addView(view, /*add at 0 index so that child view on top of it is not removed*/0)
                previewView.invalidate()
            }

            if (viewModel.screenshareViews.containsValue(view)) {
                val previewView = binding.userPreviewView
                // The slot is made visible directly and its placeholder is shown, so the swap and
                // resize code have a visible preview to work with.
                previewView.visibility = View.VISIBLE
                binding.userDummyView.setVisibleOrGone(true)
                previewView.setControlsEnabled(false)
                if (previewView.childCount != 0) {
                    previewView.removeViewAt(0)
                }
                // add at 0 index so that child view on top of it is not removed
                previewView.addView(view, 0)
                previewView.invalidate()
            }

            if (viewModel.pinnedViews.containsValue(view)) {
                val previewView = binding.screenSharePreviewView
                binding.screenShareDummyView.visibility = View.VISIBLE
                Log.d("IVSPlayerView", "Meta data received: screenSharedOn")
                (requireActivity() as IVSPlayerActivity).setStreamingMetaData("screenSharedOn")
                // Cleared so that a later removal from screenSharePreviewView takes the teardown
                // branch rather than only resetting this flag.
                viewModel.localVideoMuted = (false)
                previewView.setControlsEnabled(false)
                if (previewView.childCount != 0) {
                    previewView.removeViewAt(0)
                }
                previewView.addView(view, /*add at 0 index so that child view on top of it is not removed*/0)
                animateMainView(false)
                previewView.invalidate()
            }
        })

        // The removed view is looked up in each of the three slots with indexOfChild; -1 means the
        // slot does not hold it.
        viewModel.removedViewLiveData.observe(viewLifecycleOwner, { view ->
            if (!viewModel.cameraEnabled) {
                binding.screenSharePreviewView.setVisibleOrGone(!viewModel.acceptParticipantId.isNullOrEmpty())
            }
            val previewView = binding.videoContainer
            if (previewView.indexOfChild(view) != -1) {
                if (viewModel.cameraEnabled) {
                    // After a join (viewType SUBSCRIBER or PUBLISHER) and with localAudioMuted
                    // false, the camera controls are torn down, the main view goes full screen and
                    // the participant panel with flipper child 3 is shown. updateMuteUi sets
                    // localAudioMuted to true, so a removal after it takes the else branch, which
                    // only clears the flag and hides the panel and leaves the view in place.
                    if ((viewModel.viewType == StagesViewType.SUBSCRIBER || viewModel.viewType == StagesViewType.PUBLISHER) && !viewModel.localAudioMuted) {
                        binding.btnVideo.isChecked = false
                        binding.userPreviewView.setVisibleOrGone(false)
                        // hide camera switch when stage ends and controllers move to fullscreen
                        binding.btnSwitchCamera.setVisibleOrGone(false)
                        viewModel.muteLocalVideo()
                        animateMainView(true)
                        binding.participantBinding.participantRoot.visibility = View.VISIBLE
                        binding.stateFlipper.displayedChild = 3
                    } else {
                        viewModel.localAudioMuted = (false)
                        binding.participantBinding.participantRoot.visibility = View.GONE
                    }
                } else {
                    (requireActivity() as IVSPlayerActivity).openStageInPlayer(
                        viewModel.userId,
                        false
                    )
                    (requireActivity() as IVSPlayerActivity).onStageChanged(null)

                    // Removes child 0, which the add code keeps as the stage view.
                    previewView.removeViewAt(0)
                    previewView.invalidate()
                }
            }
            val screenPreviewView = binding.screenSharePreviewView
            if (screenPreviewView.indexOfChild(view) != -1) {
                binding.screenShareDummyView.setVisibleOrGone(false)
                // With the camera enabled and localVideoMuted set by updateMuteUi, the removal
                // only clears the flag and the view stays. Otherwise screen sharing is reported
                // off, the video-off overlay follows the current videoMutedLiveData value (null
                // counts as false), and the main view returns to full screen.
                if (viewModel.cameraEnabled && viewModel.localVideoMuted) {
                    viewModel.localVideoMuted = (false)
                } else {
                    Log.d("IVSPlayerView", "Meta data received: screenSharedOff")
                    (requireActivity() as IVSPlayerActivity).setStreamingMetaData("screenSharedOff")
                    binding.videoOffBinding.videoOffViewRoot.setVisibleOrGone(viewModel.videoMutedLiveData.value ?: false)
                    screenPreviewView.removeViewAt(0)
                    animateMainView(true)
                    screenPreviewView.invalidate()
                }
            }
            val botPreviewView = binding.userPreviewView
            // When the user preview loses its view, the controls are hidden first, so
            // notifyPreviewVisibility reports false. Unchecking btnVideo also runs its listener,
            // which mutes local video if the button was checked.
            if (botPreviewView.indexOfChild(view) != -1) {
                binding.btnSwitchCamera.setVisibleOrGone(false)
                botPreviewView.visibility = View.GONE
                binding.userDummyView.setVisibleOrGone(false)
                binding.btnVideo.isChecked = false
                notifyPreviewVisibility()
                botPreviewView.removeViewAt(0)
                botPreviewView.invalidate()
            }
        })

        // Swaps child 0 of userPreviewView without changing visibility or calling invalidate.
        viewModel.screenshareViewLiveData.observe(viewLifecycleOwner, { view ->
            if (viewModel.screenshareViews.containsValue(view)) {
                val previewView = binding.userPreviewView
                if (previewView.childCount != 0) {
                    previewView.removeViewAt(0)
                }
                previewView.addView(view, /*add at 0 index so that child view on top of it is not removed*/0)
            }
        })

        // A drop (joined false) while screenshareActive and cameraEnabled are true and the
        // whiteboard is inactive re-runs applyStageRole; the role is read from btnAudio, and GONE
        // means publisher. onStageConnected sets whiteboardActive, after which a drop no longer
        // rejoins.
        viewModel.connectedLiveData.observe(
            viewLifecycleOwner,
            Observer { joined ->
                if (viewModel.screenshareActive && !joined && viewModel.cameraEnabled && !viewModel.whiteboardActive) {
                    applyStageRole(binding.btnAudio.visibility == View.GONE)
                }

                // On join the activity opens participant chat for the local id, and
                // screenshareActive is set so that a later drop can be detected above.
                if (joined) {
                    (requireActivity() as? IVSPlayerActivity)?.updateViewModelFlag(true)
                    (requireActivity() as? IVSPlayerActivity)?.openParticipantChat(
                        viewModel.localParticipantId
                    )
                    viewModel.screenshareActive = true
                    // Mapping: SUBSCRIBER_TO_PUBLISHER becomes PUBLISHER; every other value,
                    // PUBLISHER_TO_SUBSCRIBER included, becomes SUBSCRIBER.
                    viewModel.viewType = (if (viewModel.viewType == StagesViewType.SUBSCRIBER_TO_PUBLISHER) StagesViewType.PUBLISHER else StagesViewType.SUBSCRIBER)
                    // The audio button is shown only for PUBLISHER. Subscribers start with it
                    // checked, which runs the listener and mutes local audio; publishers start
                    // unchecked.
                    binding.btnAudio.setVisibleOrGone(viewModel.viewType == StagesViewType.PUBLISHER)
                    binding.btnAudio.isChecked = viewModel.viewType != StagesViewType.PUBLISHER

                    // endStage sends its end event only when startTime is above zero, so this
                    // marks that a join happened and when.
                    startTime = System.currentTimeMillis()
                    (requireActivity().application as IVSMoEngageEventSender).sendEvent(
                        "on_stage_started",
                        Configuration.uiConfig
                    )
                }

                // Without the camera, flipper child 1 shows while joined and child 0 otherwise.
                if (!viewModel.cameraEnabled) {
                    binding.stateFlipper.displayedChild = if (joined) 1 else 0
                }
            }
        )

        // Every mute change is passed to the activity as audioOff or audioOn.
        viewModel.audioMutedLiveData.observe(
            viewLifecycleOwner,
            Observer { muted ->
                Log.d("IVSPlayerView", "Meta data received: ${if (muted) "audioOff" else "audioOn"}")
                (requireActivity() as IVSPlayerActivity).setStreamingMetaData(if (muted) "audioOff" else "audioOn")
            }
        )

        // Only the unmuted case acts; muted emissions leave the preview as it is.
        viewModel.screenshareMutedLiveData.observe(
            viewLifecycleOwner,
            Observer { muted ->
                if (!muted) {
                    binding.userPreviewView.setVisibleOrGone()
                }
            }
        )

        viewModel.videoMutedLiveData.observe(
            viewLifecycleOwner,
            Observer { muted ->
                Log.d("IVSPlayerView", "Meta data received: ${if (muted) "videoOff" else "videoOn"}")
                // The video-off overlay appears only when video is muted and no participant is
                // accepted; the metadata string is sent in every case.
                binding.videoOffBinding.videoOffViewRoot.setVisibleOrGone(muted && viewModel.acceptParticipantId.isNullOrEmpty())
                (requireActivity() as IVSPlayerActivity).setStreamingMetaData(if (muted) "videoOff" else "videoOn")
            }
        )

        // While loading, all children of videoContainer except index 0 are removed: with 3
        // children, removeViews(1, 2) drops indices 1 and 2, and with one child it removes
        // nothing.
        viewModel.loadingLiveData.observe(viewLifecycleOwner, Observer { loading ->
            if (loading) {
                val previewContainer = binding.videoContainer
                if (previewContainer.childCount != 0) {
                    // keep only the first child
                    previewContainer.removeViews(1, previewContainer.childCount - 1)
                }
            }
        })

        // A muted microphone empties videoContainer completely, child 0 included.
        viewModel.micMutedLiveData.observe(viewLifecycleOwner, Observer { muted ->
            if (muted) {
                val previewContainer = binding.videoContainer
                previewContainer.removeAllViews()
                previewContainer.invalidate()
            }
        })
    }

    /**
     * INVISIBLE and GONE both count as not visible, so the activity gets true only for VISIBLE;
     * nothing happens if the activity is not an IVSPlayerActivity.
     */
    internal fun notifyPreviewVisibility() {
        (activity as? IVSPlayerActivity)?.resizeVideoView(binding.userPreviewView.visibility == View.VISIBLE)
    }

    /**
     * Clones the current constraints and pins all four edges of videoContainer either to
     * userDummyView (true, raised to elevation_8 so it draws above) or to screenSharePreviewView
     * (false, elevation 0).
     */
    private fun animatePreview(isLarge: Boolean) {
        val constraintSet = ConstraintSet()

        if (isLarge) {
            binding.videoContainer.elevation = resources.getDimension(R.dimen.elevation_8)
            // Fit the main video into the user preview slot
            constraintSet.clone(binding.rootLayout)
            constraintSet.connect(
                binding.videoContainer.id,
                ConstraintSet.END,
                binding.userDummyView.id,
                ConstraintSet.END
            )
            constraintSet.connect(
                binding.videoContainer.id,
                ConstraintSet.START,
                binding.userDummyView.id,
                ConstraintSet.START
            )
            constraintSet.connect(
                binding.videoContainer.id,
                ConstraintSet.TOP,
                binding.userDummyView.id,
                ConstraintSet.TOP
            )
            constraintSet.connect(
                binding.videoContainer.id,
                ConstraintSet.BOTTOM,
                binding.userDummyView.id,
                ConstraintSet.BOTTOM
            )
        } else {
            binding.videoContainer.elevation = resources.getDimension(R.dimen.elevation_0)
            // Fit the main video back onto the screen share preview
            constraintSet.clone(binding.rootLayout)
            constraintSet.connect(
                binding.videoContainer.id,
                ConstraintSet.END,
                binding.screenSharePreviewView.id,
                ConstraintSet.END
            )
            constraintSet.connect(
                binding.videoContainer.id,
                ConstraintSet.START,
                binding.screenSharePreviewView.id,
                ConstraintSet.START
            )
            constraintSet.connect(
                binding.videoContainer.id,
                ConstraintSet.TOP,
                binding.screenSharePreviewView.id,
                ConstraintSet.TOP
            )
            constraintSet.connect(
                binding.videoContainer.id,
                ConstraintSet.BOTTOM,
                binding.screenSharePreviewView.id,
                ConstraintSet.BOTTOM
            )
        }

        // AnticipateOvershootInterpolator with tension 1.0 pulls back slightly before moving and
        // overshoots the end; the bound change takes 200 ms.
        val transition = ChangeBounds()
        transition.interpolator = AnticipateOvershootInterpolator(1.0f)
        transition.duration = 200

        // beginDelayedTransition must run before applyTo so it records the old bounds; in the
        // other order the change applies with no animation.
        TransitionManager.beginDelayedTransition(binding.rootLayout, transition)
        constraintSet.applyTo(binding.rootLayout)
    }

    /**
     * Pins userPreviewView onto screenSharePreviewView when true and back onto userDummyView when
     * false; unlike animatePreview, it does not change elevation.
     */
    private fun animateScreenShare(isSmall: Boolean) {
        val constraintSet = ConstraintSet()

        if (isSmall) {
            constraintSet.clone(binding.rootLayout)
            constraintSet.connect(binding.userPreviewView.id, ConstraintSet.END, binding.screenSharePreviewView.id, ConstraintSet.END)
            constraintSet.connect(binding.userPreviewView.id, ConstraintSet.START, binding.screenSharePreviewView.id, ConstraintSet.START)
            constraintSet.connect(binding.userPreviewView.id, ConstraintSet.TOP, binding.screenSharePreviewView.id, ConstraintSet.TOP)
            constraintSet.connect(binding.userPreviewView.id, ConstraintSet.BOTTOM, binding.screenSharePreviewView.id, ConstraintSet.BOTTOM)
        } else {
            constraintSet.clone(binding.rootLayout)
            constraintSet.connect(binding.userPreviewView.id, ConstraintSet.END, binding.userDummyView.id, ConstraintSet.END)
            constraintSet.connect(binding.userPreviewView.id, ConstraintSet.START, binding.userDummyView.id, ConstraintSet.START)
            constraintSet.connect(binding.userPreviewView.id, ConstraintSet.TOP, binding.userDummyView.id, ConstraintSet.TOP)
            constraintSet.connect(binding.userPreviewView.id, ConstraintSet.BOTTOM, binding.userDummyView.id, ConstraintSet.BOTTOM)
        }

        val transition = ChangeBounds()
        transition.interpolator = AnticipateOvershootInterpolator(1.0f)
        transition.duration = 200

        TransitionManager.beginDelayedTransition(binding.rootLayout, transition)
        constraintSet.applyTo(binding.rootLayout)
    }
    /**
     * False pins the current main view into screenShareDummyView, true pins it over
     * screenSharePreviewView; mainVideoView is read on each connect, so the moved view depends on
     * isPreviewSwapped.
     */
    private fun animateMainView(isFullScreen: Boolean) {
        val constraintSet = ConstraintSet()

        if (!isFullScreen) {
            // Collapsed: main view inside screenShareDummyView (Pip-style)
            constraintSet.clone(binding.rootLayout)
            constraintSet.connect(
                mainVideoView.id,
                ConstraintSet.END,
                binding.screenShareDummyView.id,
                ConstraintSet.END
            )
            constraintSet.connect(
                mainVideoView.id,
                ConstraintSet.START,
                binding.screenShareDummyView.id,
                ConstraintSet.START
            )
            constraintSet.connect(
                mainVideoView.id,
                ConstraintSet.TOP,
                binding.screenShareDummyView.id,
                ConstraintSet.TOP
            )
            constraintSet.connect(
                mainVideoView.id,
                ConstraintSet.BOTTOM,
                binding.screenShareDummyView.id,
                ConstraintSet.BOTTOM
            )
        } else {
            // Full screen: main view over the screen share preview
            constraintSet.clone(binding.rootLayout)
            constraintSet.connect(
                mainVideoView.id,
                ConstraintSet.END,
                binding.screenSharePreviewView.id,
                ConstraintSet.END
            )
            constraintSet.connect(
                mainVideoView.id,
                ConstraintSet.START,
                binding.screenSharePreviewView.id,
                ConstraintSet.START
            )
            constraintSet.connect(
                mainVideoView.id,
                ConstraintSet.TOP,
                binding.screenSharePreviewView.id,
                ConstraintSet.TOP
            )
            constraintSet.connect(
                mainVideoView.id,
                ConstraintSet.BOTTOM,
                binding.screenSharePreviewView.id,
                ConstraintSet.BOTTOM
            )
        }

        val transition = ChangeBounds()
        transition.interpolator = AnticipateOvershootInterpolator(1.0f)
        transition.duration = 200

        TransitionManager.beginDelayedTransition(binding.rootLayout, transition)
        constraintSet.applyTo(binding.rootLayout)
    }

    /**
     * Injection must happen here, before onViewCreated first touches the lazy viewModel that reads
     * repository.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as IVSPlayerComponentProvider).component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container.
        binding = FragmentIvsStagesBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * publishing is set first so that a participant token callback still arriving takes the
     * disconnect branch in createAndJoinStage; then views are cleared, the stage is left and the
     * connection is closed.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.publishing = true
        clearVideoView()
        clearStageState()
        viewModel.disconnectStage()
    }

    private fun clearVideoView() {
        val previewContainer = binding.videoContainer
        previewContainer.removeAllViews()
        previewContainer.invalidate()
    }

    /**
     * A connected PUBLISHER with the camera enabled only hands playback back to the player and
     * stays connected. A connected user with the camera disabled who has not joinedStage (set
     * through setStageMuted) leaves and disconnects before the handover; in any other state
     * nothing happens.
     */
    override fun onStop() {
        super.onStop()
        if (viewModel.isConnected && viewModel.cameraEnabled && viewModel.viewType == StagesViewType.PUBLISHER) {
            (requireActivity() as IVSPlayerActivity).openStageInPlayer(
                viewModel.userId,
                false
            )
            (requireActivity() as IVSPlayerActivity).onStageChanged(
                null
            )
        } else if (viewModel.isConnected && !viewModel.joinedStage && !viewModel.cameraEnabled){
            viewModel.leaveStage()
            viewModel.disconnectStage()
            (requireActivity() as IVSPlayerActivity).openStageInPlayer(viewModel.userId, false, true)
            (requireActivity() as IVSPlayerActivity).onStageChanged(
                null
            )
        }
    }

    /**
     * Observers are registered before the permission setup and initUi, and sizes are applied for
     * the current orientation because onConfigurationChanged reports only later changes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        // initWithPermissions and handlePermissionResult come from the base class; the result
        // handler gets the view model.
        initWithPermissions(handlePermissionResult(viewModel))
        initUi()
        val isLandscape = resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
        updateControlSizes(isLandscape)
    }

    /**
     * Ignored while the activity is finishing or destroyed. Setting isChecked to a new value runs
     * the btnAudio listener, so a true call mutes local audio there and again at the end of this
     * method.
     */
    fun onParticipantAudioChanged(isOn: Boolean, userId: String) {
        if (activity?.isFinishing != true && activity?.isDestroyed != true) {
            binding.btnAudio.isChecked = isOn
            if (!isOn && viewModel.userId != userId && viewModel.viewType == StagesViewType.PUBLISHER) {
                (requireActivity() as IVSPlayerActivity).onChatUserUpdated(viewModel.userId)
            }
            // Mute UI is forced when a remote user goes silent and the local user is not
            // SUBSCRIBER, or when the local user goes silent and is not PUBLISHER. Example: isOn
            // false, a different userId, viewType PUBLISHER: the activity is told about the local
            // user, updateMuteUi(true) runs, then local audio is unmuted.
            if (!isOn && ((viewModel.userId != userId && viewModel.viewType != StagesViewType.SUBSCRIBER) || (viewModel.userId == userId && viewModel.viewType != StagesViewType.PUBLISHER))) {
                updateMuteUi(true)
            }
            // Same mapping as the audio button: isOn true mutes local audio, false unmutes it.
            if (isOn) {
                viewModel.muteLocalAudio()
            } else {
                viewModel.unmuteLocalAudio()
            }
        }
    }

    fun onParticipantVideoChanged(isOn: Boolean, userId: String) {
        // The video button and indicator are shown only when video turns on for the local userId.
        val isUserOn: Boolean = isOn && userId == viewModel.userId
        binding.btnVideo.setVisibleOrGone(isUserOn)
        binding.videoIndicator.setVisibleOrGone(isUserOn)
        // Each call starts its own 3000 ms timer in the fragment lifecycleScope, so an earlier
        // timer can hide an indicator shown by a later call before its full 3 s pass.
        lifecycleScope.launch {
            delay(3000)
            binding.videoIndicator?.apply {
                setVisibleOrGone(false)
            }
        }
        // Turning video off unchecks the button, which runs its listener; the preview is then
        // hidden and the activity is told before a PUBLISHER also mutes local video explicitly.
        if (!isOn) {
            binding.btnVideo.isChecked = false
            binding.userPreviewView.visibility = View.GONE
            // hide camera switch when video is turned off
            binding.btnSwitchCamera.setVisibleOrGone(false)
            notifyPreviewVisibility()
            if (viewModel.viewType == StagesViewType.PUBLISHER) {
                viewModel.muteLocalVideo()
            }
        }
    }

    /**
     * A null endPoint makes this do nothing; startStage turns null into an empty string, so on
     * that path a value is always passed on.
     */
    private fun createAndJoinStage(
        endPoint: String?,
        userName: String,
        userId: String,
        stageId: String,
        region: String,
        participation: Boolean
    ) {
        endPoint?.let {
            // Each call adds a new observer to the returned LiveData, tied to viewLifecycleOwner.
            viewModel.getParticipantToken(
                it,
                userName,
                userId, stageId, region, participation
            )
                .observe(viewLifecycleOwner, Observer { participantToken ->
                    if (viewModel.publishing) {
                        // Once publishing is true (set by endStage and onDestroy), an arriving
                        // token disconnects instead of connecting.
                        lifecycleScope.launch {
                            viewModel.disconnectStage()
                        }
                    } else {
                        // A null anywhere along data, participantToken or token skips connecting
                        // and joining.
                        val token = participantToken?.data?.participantToken?.token
                        token?.let {
                            // isTokenStale true leads to a fresh connectStage with the callback
                            // from invokeStageAction; false only calls joinStage.
                            if (viewModel.isTokenStale(it)) {
                                viewModel.connectStage(it,invokeStageAction(viewModel))
                            } else {
                                viewModel.joinStage()
                            }
                        }
                    }
                })
        }
    }

    /**
     * whiteboardActive set here stops the connectedLiveData observer from rejoining after a drop;
     * the view then goes full screen with the participant panel and flipper child 3.
     */
    fun onStageConnected() {
        viewModel.whiteboardActive = true
        viewModel.releaseStage()
        animateMainView(true)
        binding.participantBinding.participantRoot.visibility = View.VISIBLE
        binding.stateFlipper.displayedChild = 3
    }

    fun endStage() {
        // Set first so that a token callback still arriving disconnects instead of connecting.
        viewModel.publishing = true
        // Store the elapsed stage time for the end event
        Configuration.uiConfig.moEngageSeekEvents.lastSeekTime = System.currentTimeMillis() - startTime
        // startTime stays 0 until a join, so a stage that never connected sends no end event.
        if (startTime > 0) {
            (requireActivity().application as IVSMoEngageEventSender).sendEvent("on_stage_end", Configuration.uiConfig)
        }
        // reset last seek time on stage end
        Configuration.uiConfig.moEngageSeekEvents.lastSeekTime = null
        // Flipper child 0 shows the disconnecting animation and the status text before the stage
        // is left and disconnected.
        binding.stateFlipper.displayedChild = 0
        binding.disconnectingAnimation.setAnimation("stages-disconnecting.json")
        binding.tvTitle.setVisibleOrGone(false)
        binding.statusText.text = getString(R.string.moving_back_to_class)
        clearStageState()
        viewModel.disconnectStage()
    }

    /**
     * Returns early if the activity is finishing or destroyed. It runs for any viewType except
     * SUBSCRIBER, and for SUBSCRIBER only when force is true.
     */
    fun updateMuteUi(force: Boolean) {
        if (activity?.isFinishing == true || activity?.isDestroyed == true) return
        if (viewModel.viewType != StagesViewType.SUBSCRIBER || force) {

                if (checkAudioPermission()) {
                    // Both flags are set before releaseStage; the removedViewLiveData observer
                    // reads them to decide whether a removal tears down the layout or only resets
                    // the flag.
                    viewModel.localAudioMuted = (true)
                    viewModel.localVideoMuted = (true)
                    viewModel.releaseStage()
                } else {
                    // Without audio permission the request goes through the base class; on grant
                    // the microphone is attached before the same flag and release steps, and on
                    // refusal only a toast is shown.
                    initWithPermissions { permissionGiven ->
                        (if (permissionGiven) {
                            viewModel.attachMicrophone()
                            viewModel.localAudioMuted = (true)
                            viewModel.localVideoMuted = (true)
                            viewModel.releaseStage()
                        } else {
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.please_give_the_audio_permission_to_connect_with_teacher),
                                Toast.LENGTH_SHORT
                            ).show()
                        })
                    }
                }

        }
    }

    /**
     * Pushes the message to stageStateLiveData through setValue, which has to run on the main
     * thread. A null message only hides the avatar frame; the other fields keep their previous
     * content.
     */
    fun bindParticipantInfo(chatMessage: ChatMessage?) {
        viewModel.stageStateLiveData.value = chatMessage
        if (chatMessage != null) {
            binding.avatarFrame.visibility = if (chatMessage.isOnline) View.VISIBLE else View.INVISIBLE;
            binding.avatarIcon.loadImage(chatMessage.avatarUrl)
            // A placeholder shows the display name in place of the avatar icon.
            binding.avatarIcon.visibility = if (chatMessage.isPlaceholder) View.INVISIBLE else View.VISIBLE;
            binding.displayNameText.visibility = if (chatMessage.isPlaceholder) View.VISIBLE else View.GONE;
            binding.displayNameText.text = chatMessage.displayName
            binding.badgeView.visibility = if (chatMessage.isBadged) View.VISIBLE else View.GONE;
            binding.titleText.visibility = if (chatMessage.isHidden) View.GONE else View.VISIBLE;
            // For the local user, titleText shows the you_ivs string instead of the message text;
            // isHidden hides both title and subtitle.
            binding.titleText.text = if (chatMessage.isSelf) resources.getString(R.string.you_ivs) else chatMessage.text;
            binding.subtitleText.visibility = if (chatMessage.isHidden) View.GONE else View.VISIBLE;
        } else {
            binding.avatarFrame.visibility = View.INVISIBLE
        }
    }

    /**
     * An expanded sheet tells the activity false and restores the orientation-based sizes from
     * updateControlSizes. A collapsed sheet reports the real preview visibility, shrinks both
     * placeholders to height_60 by height_40 with margins of 8, and shrinks the buttons to 30.
     */
    fun updateLayoutForState(bottomSheetExpanded: Boolean) {
        if (bottomSheetExpanded) {
            (activity as? IVSPlayerActivity)?.resizeVideoView(false)
        } else {
            notifyPreviewVisibility()
        }

        if (bottomSheetExpanded) {
            val orientation = resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
            updateControlSizes(orientation)
        } else {
            // Collapsed State: Set fixed smaller size
            (binding.screenShareDummyView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.width = resources.getDimension(R.dimen.height_60).toInt()
                it.height = resources.getDimension(R.dimen.height_40).toInt()
                it.setMarginEnd(resources.getDimension(R.dimen.margin_8).toInt())
                it.bottomMargin = resources.getDimension(R.dimen.margin_8).toInt()
                binding.screenShareDummyView.layoutParams = it
            }
            (binding.userDummyView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.width = resources.getDimension(R.dimen.height_60).toInt()
                it.height = resources.getDimension(R.dimen.height_40).toInt()
                it.setMarginEnd(resources.getDimension(R.dimen.margin_8).toInt())
                it.bottomMargin = resources.getDimension(R.dimen.margin_8).toInt()
                binding.userDummyView.layoutParams = it
            }
            (binding.btnAudio.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.width = resources.getDimension(R.dimen.width_30).toInt()
                it.height = resources.getDimension(R.dimen.height_30).toInt()
                binding.btnAudio.layoutParams = it
            }

            (binding.btnVideo.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.width = resources.getDimension(R.dimen.width_30).toInt()
                it.height = resources.getDimension(R.dimen.height_30).toInt()
                binding.btnVideo.layoutParams = it
            }
        }
    }

    /**
     * The value goes into joinedStage, which onStop reads to decide whether to leave and
     * disconnect.
     */
    fun setStageMuted(muted: Boolean) {
        viewModel.joinedStage = muted
    }

    /**
     * Moves screenShareDummyView, and so whatever is pinned to it, to a corner. Connecting an edge
     * to UNSET clears that anchor, leaving one horizontal and one vertical anchor; the left
     * corners start margin_34 from the parent (top) or from btnAudio (bottom). A string that
     * matches no StagesCameraPosition value skips the clone and applies an empty ConstraintSet
     * under the same transition.
     */
    fun setCameraPosition(cameraPosition: String) {
        val constraintSet = ConstraintSet()
        if (cameraPosition == StagesCameraPosition.TOP_LEFT.value) {
            constraintSet.clone(binding.rootLayout)
            constraintSet.connect(binding.screenShareDummyView.id, ConstraintSet.END, ConstraintSet.UNSET, ConstraintSet.END)
            constraintSet.connect(binding.screenShareDummyView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, resources.getDimension(R.dimen.margin_34).toInt())
            constraintSet.connect(binding.screenShareDummyView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(binding.screenShareDummyView.id, ConstraintSet.BOTTOM, ConstraintSet.UNSET, ConstraintSet.BOTTOM)
        } else if (cameraPosition == StagesCameraPosition.TOP_RIGHT.value) {
            constraintSet.clone(binding.rootLayout)
            constraintSet.connect(binding.screenShareDummyView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(binding.screenShareDummyView.id, ConstraintSet.START, ConstraintSet.UNSET, ConstraintSet.START)
            constraintSet.connect(binding.screenShareDummyView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(binding.screenShareDummyView.id, ConstraintSet.BOTTOM, ConstraintSet.UNSET, ConstraintSet.BOTTOM)
        } else if (cameraPosition == StagesCameraPosition.BOTTOM_RIGHT.value) {
            constraintSet.clone(binding.rootLayout)
            constraintSet.connect(binding.screenShareDummyView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(binding.screenShareDummyView.id, ConstraintSet.START, ConstraintSet.UNSET, ConstraintSet.START)
            constraintSet.connect(binding.screenShareDummyView.id, ConstraintSet.TOP, ConstraintSet.UNSET, ConstraintSet.TOP)
            constraintSet.connect(binding.screenShareDummyView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        } else if (cameraPosition == StagesCameraPosition.BOTTOM_LEFT.value) {
            constraintSet.clone(binding.rootLayout)
            constraintSet.connect(binding.screenShareDummyView.id, ConstraintSet.END, ConstraintSet.UNSET, ConstraintSet.END)
            constraintSet.connect(binding.screenShareDummyView.id, ConstraintSet.START, binding.btnAudio.id, ConstraintSet.END, resources.getDimension(R.dimen.margin_34).toInt())
            constraintSet.connect(binding.screenShareDummyView.id, ConstraintSet.TOP, ConstraintSet.UNSET, ConstraintSet.TOP)
            constraintSet.connect(binding.screenShareDummyView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }
        val transition = ChangeBounds()
        transition.interpolator = AnticipateOvershootInterpolator(1.0f)
        transition.duration = 200
        TransitionManager.beginDelayedTransition(binding.rootLayout, transition)
        constraintSet.applyTo(binding.rootLayout)
    }
}
