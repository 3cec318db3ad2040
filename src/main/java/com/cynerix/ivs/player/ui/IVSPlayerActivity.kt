package com.cynerix.ivs.player.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.view.Display
import android.content.res.Configuration as ScreenConfiguration
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.room.Room
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.amazonaws.ivs.player.Player
import com.cynerix.app.R
import com.cynerix.app.databinding.ActivityIvsPlayerBinding
import com.cynerix.ivs.chat.repository.models.ClassMetaData
import com.cynerix.ivs.chat.repository.networking.NetworkClient
import com.cynerix.ivs.chat.ui.ChatFragment
import com.cynerix.ivs.common.uimodel.ChatMessage
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.SeekInterval
import com.cynerix.ivs.common.setSecureScreen
import com.cynerix.ivs.db.IVSDatabase
import com.cynerix.ivs.player.dialog.ui.CumulativeLeaderBoardDialogFragment
import com.cynerix.ivs.player.dialog.ui.FeedbackDialogFragment
import com.cynerix.ivs.player.dialog.ui.IVSExitConfirmationDialog
import com.cynerix.ivs.player.networking.PlayerRepository
import com.cynerix.ivs.player.ui.viewModel.IVSPlayerViewModel
import com.cynerix.ivs.stages.IVSStagesFragment
import com.cynerix.ivs.worker.IvsBufferLoggingWorker
import com.cynerix.ivs.worker.IvsPlayerLatencyWorker
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Plays a live class. The launcher puts the user (USER_ID, USER_NAME, USER_EMAIL,
 * USER_PROFILE_PIC) and the class (CHANNEL_ID) in the intent and fills Configuration first. The
 * stream plays only after the server confirms that the teacher has not blocked this user; a user
 * who is blocked, or whose access can't be checked, gets a message and no stream.
 */
class IVSPlayerActivity : AppCompatActivity() {

    lateinit var binding: ActivityIvsPlayerBinding

    /** The class's chat, shown only to a student the launcher's purchase check let in. */
    var chatFragment: ChatFragment? = null
        private set
    var isStagesOpen = false
        private set
    var hasNewHandouts = false
        private set
    /** The teacher's private mode: students see only their own messages and the teacher's. */
    var isPrivateChat = false
        private set
    var activeParticipant: ChatMessage? = null
        private set
    var isChatReconnecting = false
        private set
    /** The class's stage, which the teacher brings a student onto (from the class's metadata). */
    var stageArn: String? = null
        private set
    /** The stage screen, while the student is on the stage. */
    var stagesFragment: IVSStagesFragment? = null
        private set
    /** The student's last audio/video/screen-share state on the stage (audioOn, videoOff, ...). */
    var streamingMetaData: String? = null
        private set
    var isStagePreviewVisible = false
        private set
    /** The open poll's countdown. */
    var countDownTimer: CountDownTimer? = null
        private set
    private var countdownPoll: Pair<Int, Int>? = null
    /** When the class's stream first loaded here (0 until it does): the student watches from then. */
    private var watchStartMillis = 0L
    /** Storing the class's live latency as the student leaves a class that played. */
    private var latencyStored: Job? = null

    /** Playing the class's recording (rewound), not the live stream. */
    val isDVR: Boolean
        get() = viewModel.isLive.value == false

    val viewModel: IVSPlayerViewModel by lazy {
        LazyIVSPlayerViewModel(this) {
            IVSPlayerViewModel(PlayerRepository(NetworkClient()), database(applicationContext))
        }() as IVSPlayerViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSecureScreen()
        binding = ActivityIvsPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel.apply {
            userId = intent.getStringExtra("USER_ID") ?: ""
            userName = intent.getStringExtra("USER_NAME") ?: ""
            displayName = userName
            userEmail = intent.getStringExtra("USER_EMAIL") ?: ""
            userImage = intent.getStringExtra("USER_PROFILE_PIC") ?: ""
            scheduleId = intent.getStringExtra("CHANNEL_ID") ?: ""
            playerView = PlayerHolder(binding.livePlayerView)
            vodPlayer = SecondaryPlayerHolder(binding.vodPlayerView)
            isLoaderVisible.observe(this@IVSPlayerActivity) { binding.loader.visibility = if (it) View.VISIBLE else View.GONE }
            playerState.observe(this@IVSPlayerActivity) { state ->
                setLoaderVisible(state == Player.State.BUFFERING)
                isPlaying.value = state == Player.State.PLAYING
            }
            pollQuestion.observe(this@IVSPlayerActivity) { showPoll(it); startPollCountdown(it) }
            isPollResultVisible.observe(this@IVSPlayerActivity) { if (it) showPollLeaderBoard() }
            playerError.observe(this@IVSPlayerActivity) {
                showStatus(if (isStreamOffline) getString(R.string.ivs_stream_offline) else it.second)
                autoSelectQuality()
            }
            qualityList.observe(this@IVSPlayerActivity) { showQualities(it) }
        }
        joinDvrControls()
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = confirmExit()
        })
        reportExternalDisplay()
        checkAccess()
    }

    /** Back asks before leaving the class; leaving brings the feedback form unless it was sent. */
    private fun confirmExit() {
        if (supportFragmentManager.findFragmentByTag("IVSExitConfirmationDialog") != null) return
        val dialog = IVSExitConfirmationDialog()
        dialog.setExitSessionListener { exit ->
            dialog.dismiss()
            if (exit) {
                if (viewModel.isFeedbackSubmitted) finish() else showFeedbackDialog(true)
            }
        }
        dialog.show(supportFragmentManager, "IVSExitConfirmationDialog")
    }

    /** An external display (a capture device or a second screen) goes to the launcher's handler. */
    private fun reportExternalDisplay() {
        val displays = (getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).displays
        displays.firstOrNull { it.displayId != Display.DEFAULT_DISPLAY }?.let { display ->
            Configuration.activityHandler?.invoke(this, display.name)
        }
    }

    private fun checkAccess() {
        viewModel.setLoaderVisible(true)
        viewModel.checkIsUserBlockedByTeacher().observe(this) { response ->
            when {
                response == null -> {
                    viewModel.setLoaderVisible(false)
                    showStatus(getString(R.string.ivs_access_check_failed))
                }
                response.isBlocked == true -> {
                    viewModel.isBlockedByTeacher = true
                    viewModel.setLoaderVisible(false)
                    showStatus(getString(R.string.ivs_user_blocked))
                }
                else -> loadStream()
            }
        }
    }

    private fun loadStream() {
        viewModel.getStreamingData().observe(this) { response ->
            val classMetaData = response?.classMetaData
            val url = classMetaData?.streamingUrl
            if (url.isNullOrEmpty()) {
                viewModel.isStreamOffline = true
                viewModel.setLoaderVisible(false)
                showStatus(getString(R.string.ivs_stream_offline))
                return@observe
            }
            viewModel.isStreamOffline = false
            viewModel.isChatBlocked = !Configuration.isChatEnabled || classMetaData.isChattingEnabled == 0
            viewModel.streamUrl = url
            if (watchStartMillis == 0L) watchStartMillis = System.currentTimeMillis()
            stageArn = classMetaData.stageArn
            viewModel.pollStatusMap = classMetaData.studentsVideoStatus
                ?.mapNotNull { (id, on) -> if (id != null && on != null) id to on else null }?.toMap()
            binding.statusText.visibility = View.GONE
            viewModel.attachLiveListener(viewModel.playerView?.getPlayer())
            viewModel.playerView?.load(url, viewModel.isLive.value)
            // The class's recording so far, for rewinding; the quality choice once the stream's renditions are known.
            viewModel.dvrAvailableLive.postValue(true)
            lifecycleScope.launch { refreshAfterDelay() }
            showChat(classMetaData)
        }
    }

    /**
     * The rewind bar: the recording's metadata is fetched once the stream plays (and again while it is
     * short), loading the recording into the second player; rewinding or seeking plays the recording,
     * "back to live" the live stream.
     */
    private fun joinDvrControls() {
        viewModel.dvrAvailableLive.observe(this, FunctionObserver(dvrEnabledListener))
        viewModel.dvrLiveData.observe(this) { updateDvrState(it) }
        viewModel.seekProgress.observe(this, FunctionObserver(dvrClockUpdater))
        viewModel.isLive.observe(this) { live ->
            binding.livePlayerView.visibility = if (live) View.VISIBLE else View.GONE
            binding.vodPlayerView.visibility = if (live) View.GONE else View.VISIBLE
        }
        viewModel.isLive.observe(this, FunctionObserver(chatVisibilityListener))
        lifecycleScope.launch { viewModel.pauseStateFlow.collect(backToLiveCollector) }
        lifecycleScope.launch { viewModel.bufferProgressFlow.collect(secondaryProgressCollector) }
        binding.dvrControls.rewind.setOnClickListener { viewModel.seekBy(SeekInterval.BACKWARD.time) }
        binding.dvrControls.forward.setOnClickListener { viewModel.seekBy(SeekInterval.FORWARD.time) }
        binding.dvrControls.backToLive.setOnClickListener { viewModel.switchLiveMode(true) }
        binding.dvrControls.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) = viewModel.seekToProgress(seekBar.progress.toLong())
        })
    }

    /** The stream's qualities (live, or the recording's while rewound), Auto first. */
    fun updateQualitySelector() {
        viewModel.loadQualities(getString(R.string.ivs_auto_quality), viewModel.playerView, false)
    }

    /** One button per quality; the chosen one is disabled, a tap picks another. */
    private fun showQualities(items: List<com.cynerix.ivs.common.uimodel.QualityItem>) {
        binding.qualityOptions.removeAllViews()
        if (items.size < 2) return
        items.forEach { item ->
            binding.qualityOptions.addView(Button(this).apply {
                text = item.label
                isEnabled = !item.isChecked
                setOnClickListener { selectQuality(item.name) }
            })
        }
    }

    private fun selectQuality(name: String) {
        viewModel.selectedQuality.value = name
        // The player that plays: the recording while rewound, else the live stream.
        val holder = if (isDVR) viewModel.vodPlayer else viewModel.playerView
        if (name == "Auto") holder?.resetQuality() else holder?.applyQuality(name)
        updateQualitySelector()
    }

    /** A new poll (or more time for the open one) starts its countdown; an answered or closed one has none. */
    private fun startPollCountdown(poll: com.cynerix.ivs.player.entity.PollQuestionModel) {
        if (poll.isSubmitted) {
            countDownTimer?.cancel()
            countDownTimer = null
            return
        }
        if (countdownPoll == poll.id to poll.timeout) return
        countdownPoll = poll.id to poll.timeout
        countDownTimer?.cancel()
        val fullscreen = resources.configuration.orientation == ScreenConfiguration.ORIENTATION_LANDSCAPE
        countDownTimer = PollCountDownTimer(kotlin.jvm.internal.Ref.IntRef().apply { element = poll.timeout }, this,
            kotlin.jvm.internal.Ref.IntRef(), kotlin.jvm.internal.Ref.IntRef(), kotlin.jvm.internal.Ref.ObjectRef<String>(),
            fullscreen, poll.timeout.toLong()).also { it.start() }
    }

    private fun showChat(classMetaData: ClassMetaData) {
        if (!Configuration.isChatEnabled || chatFragment != null) return
        val fragment = ChatFragment()
        supportFragmentManager.beginTransaction().replace(R.id.chat_container, fragment).commitNow()
        chatFragment = fragment
        fragment.shareChatRoomData(classMetaData, false, null)
        requestChatToken()
    }

    /** Asks the chat service for a token for this class; the chat connects once it comes. */
    fun requestChatToken() {
        if (Configuration.isChatEnabled) chatFragment?.joinChat()
    }

    fun onChatReconnecting() {
        isChatReconnecting = true
    }

    /**
     * The teacher brought this student onto the stage: the stage screen opens over the player, asks
     * for the microphone, gets a participant token and joins the class's stage.
     */
    fun findStagesFragment() {
        val arn = stageArn
        if (arn.isNullOrEmpty() || stagesFragment != null) return
        val fragment = IVSStagesFragment()
        supportFragmentManager.beginTransaction().replace(R.id.ivs_stages_fragment_container, fragment).commitNow()
        stagesFragment = fragment
        lifecycleScope.launch { showStagesAfterJoin(viewModel.getLiveLatency()) }
    }

    /** The teacher took this student off the stage: the stage screen ends the session and closes. */
    fun closeStage() {
        stagesFragment?.endStage()
        openStageInPlayer(viewModel.userId, false)
    }

    /** Back to the class from the stage (the stage screen leaves the stage as it closes). */
    fun openStageInPlayer(userId: String, isPublisher: Boolean, hasLeft: Boolean = false) {
        val fragment = stagesFragment ?: return
        stagesFragment = null
        viewModel.isOnStage = false
        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        binding.ivsStagesFragmentContainer.visibility = View.GONE
    }

    fun onStageChanged(participant: ChatMessage?) {
        updateActiveParticipant(participant)
    }

    fun setStreamingMetaData(state: String) {
        streamingMetaData = state
    }

    fun updateViewModelFlag(isOnStage: Boolean) {
        viewModel.isOnStage = isOnStage
    }

    /** Tells the class who this student is on the stage (their stage participant id). */
    fun openParticipantChat(participantId: String) {
        chatFragment?.notifyParticipant(participantId)
    }

    fun resizeVideoView(isPreviewVisible: Boolean) {
        isStagePreviewVisible = isPreviewVisible
    }

    /** Another student went off the stage: this student's online state goes to the class again. */
    fun onChatUserUpdated(userId: String) {
        chatFragment?.sendStageEvent()
    }

    /** The camera or gallery opened from the chat has closed (false) or opened (true). */
    fun setStagesState(isOpen: Boolean) {
        isStagesOpen = isOpen
    }

    fun showHandoutBadge(show: Boolean) {
        hasNewHandouts = show
    }

    fun updateActiveParticipant(participant: ChatMessage?) {
        activeParticipant = participant
    }

    /** The chat's own feedback form replaces the player's; this player shows no other prompt. */
    fun hideShareFeedbackPopup() {
    }

    /** The teacher moved this student's camera on the stage to a corner of the screen. */
    /** The teacher muted (true) or unmuted a participant of the stage; the stage screen follows. */
    fun updateStageParticipantRole(isMuted: Boolean, userId: String) {
        stagesFragment?.onParticipantAudioChanged(isMuted, userId)
    }

    fun setStagesCameraPosition(position: String) {
        stagesFragment?.setCameraPosition(position)
    }

    /**
     * This user is in the class on another device too: leave here, or continue here and log the
     * other session out.
     */
    fun showLogoutDialog() {
        if (isFinishing || supportFragmentManager.isStateSaved ||
            supportFragmentManager.findFragmentByTag("IVSLogoutDialog") != null) return
        val dialog = com.cynerix.ivs.player.dialog.ui.IVSLogoutDialog()
        dialog.setOnLogOutListener { leave ->
            dialog.dismiss()
            if (leave) finish()
            else chatFragment?.viewModel?.let { it.sendUserLogout(it.joinedRandomId) }
        }
        dialog.show(supportFragmentManager, "IVSLogoutDialog")
    }

    /** The open poll's options, one button each; a tap answers it (once). */
    private fun showPoll(poll: com.cynerix.ivs.player.entity.PollQuestionModel) {
        binding.pollOptions.removeAllViews()
        val answer = AnswerAdapterCallback(this)
        poll.options.forEachIndexed { index, option ->
            binding.pollOptions.addView(android.widget.Button(this).apply {
                text = option.name
                isEnabled = !poll.isSubmitted
                setOnClickListener { answer(index) }
            })
        }
        binding.pollOptions.visibility = View.VISIBLE
    }

    /** A published result of a poll the student answered: that poll's leaderboard. */
    private fun showPollLeaderBoard() {
        val poll = viewModel.pollQuestion.value ?: return
        val selected = poll.options.firstOrNull { it.isSelected } ?: return
        val show = ShowLeaderBoardCallback(this, poll, selected)
        viewModel.getPollLeaderBoard(poll.id).observe(this) { show(it) }
    }

    /** A poll the teacher started (or its result) over the chat: the player's poll takes it. */
    fun submitPoll(poll: com.cynerix.ivs.player.entity.PollDataModel) {
        viewModel.handlePollUpdate(poll)
    }

    /** The teacher gave the open poll more seconds. */
    /** The teacher started (true) or ended a key moment; once it ends, the class's key moments are fetched again. */
    fun sendBookmarkEvent(isRunning: Boolean) {
        if (!isRunning) viewModel.getScheduleBookmarks().observe(this) {}
    }

    fun showExtendedPollTime(seconds: String) {
        viewModel.updatePollTimeOut(seconds)
    }

    /** The teacher extended the class: a notice that closes itself after five seconds. */
    fun showClassExtendedDialog(minutes: String) {
        if (isFinishing || supportFragmentManager.isStateSaved) return
        com.cynerix.ivs.player.dialog.ui.IVSClassExtendedDialog.newInstance(minutes)
            .show(supportFragmentManager, "IVSClassExtendedDialog")
    }

    /** Opens a handout or a doubt's picture in the app that views it. */
    fun showDocument(url: String, name: String, fromChat: Boolean, sendEvent: Boolean) {
        if (sendEvent) (application as? com.cynerix.ivs.common.IVSMoEngageEventSender)?.send("handout_opened", name)
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (_: android.content.ActivityNotFoundException) {
        }
    }

    /** At the end of the class: the class's poll leaderboard when it had one, else the feedback form. */
    fun onClassEnded() {
        viewModel.isClassEnded = true
        viewModel.getCumulativeLeaderBoard().observe(this) { data ->
            if (!data?.cumulativeLeaderboardData.isNullOrEmpty()) {
                CumulativeLeaderBoardDialogFragment.newInstance(viewModel.scheduleId)
                    .show(supportFragmentManager, "CumulativeLeaderBoardDialogFragment")
            } else {
                showFeedbackDialog(false)
            }
        }
    }

    /** Full screen: the player alone, without the chat beside it (false brings the chat back). */
    fun setFullscreen(isFullscreen: Boolean) {
        binding.chatContainer.visibility = if (isFullscreen) View.GONE else View.VISIBLE
    }

    /** The teacher closed the class: the stream stops and the player says the class has ended. */
    fun showEndedState() {
        viewModel.isClassEnded = true
        viewModel.playerView?.getPlayer()?.pause()
        binding.pollOptions.visibility = View.GONE
        showStatus(getString(R.string.ivs_class_has_ended))
    }

    /** The teacher switched the class's chat or its private mode: the player keeps the class's state. */
    fun updateClassFlags(isChatEnabled: Boolean, isPrivateChat: Boolean) {
        viewModel.isChatBlocked = !Configuration.isChatEnabled || !isChatEnabled
        this.isPrivateChat = isPrivateChat
    }

    /** The stream-feedback form, once per class; it closes the player when sent or skipped. */
    fun showFeedbackDialog(isFromBackPress: Boolean) {
        if (viewModel.isFeedbackSubmitted || supportFragmentManager.findFragmentByTag("FeedbackDialogFragment") != null) return
        FeedbackDialogFragment().apply { arguments = bundleOf("IS_FROM_BACK_PRESS" to isFromBackPress) }
            .show(supportFragmentManager, "FeedbackDialogFragment")
    }

    private fun showStatus(text: String) {
        binding.statusText.text = text
        binding.statusText.visibility = View.VISIBLE
    }

    /** A student leaving a class that played: its live latency is stored with the minutes watched. */
    override fun onPause() {
        super.onPause()
        if (isFinishing && watchStartMillis != 0L && latencyStored == null) {
            latencyStored = viewModel.updatePlayerLatencyInDb(((System.currentTimeMillis() - watchStartMillis) / 60_000L).toInt())
        }
    }

    override fun onDestroy() {
        if (isFinishing) {
            // The class's buffering and latency rows go out as events once the player closes (and its latency
            // is stored).
            val sendTelemetry = {
                WorkManager.getInstance(applicationContext).enqueue(listOf(
                    OneTimeWorkRequestBuilder<IvsBufferLoggingWorker>()
                        .setInputData(workDataOf("NETWORK_MIN_BANDWIDTH" to Configuration.networkMinBandwidth)).build(),
                    OneTimeWorkRequestBuilder<IvsPlayerLatencyWorker>().build()))
            }
            latencyStored?.invokeOnCompletion { sendTelemetry() } ?: sendTelemetry()
            viewModel.playPauseTimer.cancel()
            viewModel.playerRefreshTimer.cancel()
            viewModel.pollTimer.cancel()
            countDownTimer?.cancel()
            viewModel.playerView?.getPlayer()?.release()
            viewModel.vodPlayer?.getPlayer()?.release()
        }
        super.onDestroy()
    }

    companion object {
        @Volatile
        private var db: IVSDatabase? = null

        fun database(context: Context): IVSDatabase = db ?: synchronized(this) {
            db ?: Room.databaseBuilder(context, IVSDatabase::class.java, "ivs_player.db").build().also { db = it }
        }
    }
}
