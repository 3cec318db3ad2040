/*
 * Drives a class stream screen with two IVS players: playerView for the live stream and vodPlayer
 * for the recorded (DVR) copy, with the isLive LiveData choosing which one play, pause and the
 * seek methods act on. Player listeners feed state, duration, quality, video size and errors into
 * LiveData fields, and feed text metadata carrying polls into pollQuestion, which selectOption,
 * publishPollResult and updatePollTimeOut then change in place. play() starts two background loops
 * that publish the recording's buffered and played progress on a 0..1000 scale. pausePlayback, the
 * pause timer and the seek methods move playback between live and recorded modes. Server calls are
 * cold flows that run on Dispatchers.IO, print and swallow errors, and become LiveData collected
 * in viewModelScope, while buffer and latency logs go to the local database on IO.
 */
package com.cynerix.ivs.player.ui.viewModel

import android.content.Context
import android.net.ConnectivityManager
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.cynerix.ivs.chat.repository.models.BookmarksResponse
import com.cynerix.ivs.chat.repository.models.MetaDataType
import com.cynerix.ivs.chat.repository.models.PollSubmitRequest
import com.cynerix.ivs.chat.repository.models.PollUserInfo
import com.cynerix.ivs.chat.repository.models.PollsCumulativeLeaderBoardData
import com.cynerix.ivs.chat.repository.models.PollsLeaderBoardData
import com.cynerix.ivs.chat.repository.models.StreamingResponse
import com.cynerix.ivs.chat.repository.models.SyncUserLeftRequest
import com.cynerix.ivs.chat.repository.models.UserBlockedResponse
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.IVSMoEngageEventSender
import com.cynerix.ivs.common.SingleLiveEvent
import com.cynerix.ivs.common.StreamInfo
import com.cynerix.ivs.common.createCountDownTimer
import com.cynerix.ivs.common.createDropOldestFlow
import com.cynerix.ivs.common.enums.PlayingState
import com.cynerix.ivs.common.formatDuration
import com.cynerix.ivs.common.launchInBackground
import com.cynerix.ivs.common.launchOnMain
import com.cynerix.ivs.db.IVSDatabase
import com.cynerix.ivs.player.entity.MetaDataBaseModel
import com.cynerix.ivs.player.entity.PollDataModel
import com.cynerix.ivs.player.entity.PollQuestionModel
import com.cynerix.ivs.player.entity.PollTypes
import com.cynerix.ivs.player.networking.DVRMetadataResponse
import com.cynerix.ivs.player.networking.PlayerRepository
import com.amazonaws.ivs.player.Cue
import com.amazonaws.ivs.player.Player
import com.amazonaws.ivs.player.PlayerException
import com.amazonaws.ivs.player.Quality
import com.google.gson.Gson
import com.cynerix.ivs.db.dao.BufferLogDao
import com.cynerix.ivs.db.dao.PlayerLatencyDao
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.Date
import java.util.Locale
import kotlin.Pair
import kotlin.Triple
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.ivs.player.ui.PlayerHolder
import com.cynerix.ivs.player.ui.SecondaryPlayerHolder
import com.cynerix.app.R
import com.cynerix.ivs.common.uimodel.ChatMessage
import com.cynerix.ivs.common.uimodel.PlaybackProgress
import com.cynerix.ivs.common.uimodel.QualityItem

class IVSPlayerViewModel(
    private var repository: PlayerRepository, private var ivsDb: IVSDatabase
) : ViewModel() {

    /**
     * Both DAOs are fetched from ivsDb only on first use, which happens on IO inside
     * updateBufferLogsInDb and updatePlayerLatencyInDb.
     */
    private val bufferLogsDao: BufferLogDao by lazy { ivsDb.bufferLogsDao() }
    private val playerLatencyDao: PlayerLatencyDao by lazy { ivsDb.playerLatencyDao() }

    private val tag = "IVSPlayerViewModel"

    var viewRef: View? = null
    /**
     * Holds the last listener built by attachLiveListener or attachRecordedListener, or null when
     * the attach call was given a null player; each call replaces it.
     */
    var playerListener: Player.Listener? = null
        private set
    var playerView: PlayerHolder? = null
    var vodPlayer: SecondaryPlayerHolder? = null

    var isChatOpen = false
    var isControlsLocked = false

    var displayName: String = ""
    var userImage: String = ""
    var scheduleId: String = ""
    /** The class session the stage belongs to. */
    val sessionId: String
        get() = scheduleId
    /** Which students the teacher let turn their video on (students_video_status), by user id. */
    var pollStatusMap: Map<String, Boolean>? = null
    /** The student is on the class's stage. */
    var isOnStage = false
    var userId: String = ""
    var userEmail: String = ""
    var userName: String = ""
    var courseName: String? = ""
    var teacherName: String? = ""
    var streamUrl: String? = null
    var streamTitle: String? = null
    var featureFlags: Map<String, Boolean>? = null
    var classTitle: String? = null
    var subjectName: String? = null

    var isPipMode = false
    var isFirstLoad = true
    var isDoubtEnabled = false
    var isHandRaised = false
    var isChatBlocked = false
    var isBookmarkAdded = false
    var seekBarMax = 0
    var classStartTime = 0L

    /**
     * True while the live player (playerView) is in use and false while the recorded player
     * (vodPlayer) is; play, pausePlayback, the seek methods and both listeners branch on it, and
     * it is changed by switchLiveMode and by the pause timer.
     */
    var isLive = MutableLiveData(true)
        private set
    var isChatExpanded = MutableLiveData(false)
        private set
    var isPlayerRefreshed = MutableLiveData(false)
        private set

    /**
     * Set by pausePlayback and cleared by play; switchLiveMode and the playback progress loop read
     * it.
     */
    var isPaused = false
        private set

    // Set when a live stream is paused, so that resuming seeks back by the paused time
    private var seekAfterResume = false

    /**
     * Written with tryEmit, which never suspends; consumers read them through the read-only
     * pauseStateFlow and bufferProgressFlow.
     */
    private val pauseState: MutableSharedFlow<Boolean> = createDropOldestFlow()
    private val bufferProgress: MutableSharedFlow<Int> = createDropOldestFlow()
    val pauseStateFlow: SharedFlow<Boolean> = pauseState.asSharedFlow()
    /**
     * Progress uses the same 0..1000 scale as progressToPosition; for example, play() in live mode
     * posts 1000 to mark the live edge.
     */
    val seekProgress = MutableLiveData<PlaybackProgress>()
    val bufferProgressFlow: SharedFlow<Int> = bufferProgress.asSharedFlow()

    var retryCount = 0
    var startTimeText: String? = null
    var endTimeText: String? = null
    /**
     * Wall-clock time in ms of the last pause in live mode; when resuming in recorded mode, play()
     * subtracts the time elapsed since then from the recording's duration.
     */
    private var pauseTimestamp = 0L
    /**
     * Loops started by play(); each play() cancels the previous ones, so only one of each runs.
     */
    private var bufferProgressJob: Job? = null
    private var playbackProgressJob: Job? = null

    /**
     * Started by pausePlayback in live mode and cancelled by play(). Once its block runs, isLive
     * becomes false without pausing or loading anything, so a later play() takes the recorded
     * branch and rewinds by the pause length.
     */
    val playPauseTimer: CountDownTimer = createCountDownTimer(45000L, 1000L) {
        Log.d(tag, "Pause interval finished")
        isLive.value = false
    }

    /**
     * Reloads the recording in vodPlayer from the DVR base URL plus the current masterKey,
     * applying the last known video size first. While dvrLiveData has no masterKey the player is
     * not reloaded, yet isPlayerRefreshed is still posted.
     */
    val playerRefreshTimer: CountDownTimer = createCountDownTimer(45000L, 1000L) {
        vodPlayer?.applyVideoSize(videoSize.value)
        dvrLiveData.value?.masterKey?.let { masterKey ->
            vodPlayer?.load(Configuration.environment().dvrBaseUrl() + masterKey, isLive.value)
        }
        isPlayerRefreshed.postValue(true)
    }

    /** True asks the player to fetch the recording's metadata (again); the player sets it back. */
    val dvrAvailableLive = MutableLiveData<Boolean>()
    /** The recording is long enough (30 s) to pick its quality automatically. */
    val autoQualityLive = MutableLiveData<Boolean>()

    /** While the recording is shorter than 30 s (or not there yet), its metadata is fetched again every 10 s. */
    val pollTimer: CountDownTimer = createCountDownTimer(10000L, 1000L) {
        dvrAvailableLive.value = true
    }

    val playerState = MutableLiveData<Player.State>()
    val playingState = MutableLiveData<PlayingState>()
    val selectedQuality = MutableLiveData<String>()
    val savedQuality = MutableLiveData<String?>()
    val durationText = MutableLiveData<String>()
    private val statusText = MutableLiveData<String>()
    private val hasDuration = MutableLiveData<Boolean>()
    private val isSeekable = MutableLiveData<Boolean>()
    private val isSeekBarVisible = MutableLiveData<Boolean>()
    val isControlsVisible = MutableLiveData<Boolean>()
    val isLoaderVisible = MutableLiveData<Boolean>()
    val isChatVisible = MutableLiveData<Boolean>()
    val isPlaying = MutableLiveData<Boolean>()
    val isMinimized = MutableLiveData(false)
    val isBookmarkVisible = MutableLiveData(false)
    val isSettingsVisible = MutableLiveData(false)
    val isPollTimeExtended = MutableLiveData(false)
    val chatMessage = MutableLiveData<ChatMessage>()
    private val durationMs = MutableLiveData<Int>()
    val videoSize = MutableLiveData<StreamInfo>()
    val playerError = MutableLiveData<Pair<String, String>>()
    val qualityList = MutableLiveData<List<QualityItem>>()
    val metaDataMessage = SingleLiveEvent<String>()
    val currentQuality = SingleLiveEvent<Quality>()
    val pollQuestion = MutableLiveData<PollQuestionModel>()
    var bookmarkCount = 0
    val showPollQuestion = MutableLiveData<Boolean>()
    /**
     * Stays at -1 until a remaining time is posted; updatePollTimeOut adds the extension to this
     * value.
     */
    val pollRemainingTime = MutableLiveData(-1)
    val isPollResultVisible = MutableLiveData<Boolean>()
    val isPollClosed = MutableLiveData<Boolean>()
    val answeredPollIds = ArrayList<Int>()
    /**
     * Index of the option the student picked in the current poll, or -1 for none; it is reset when
     * a new poll arrives and reapplied by publishPollResult.
     */
    private var selectedOptionIndex = -1
    var isQualitySheetShown = false
    var isAutoPlay = true
    var isSeekEnabled = true
    var isLeaderBoardShown = false
    var isStreamOffline = false
    var isFeedbackSubmitted = false
    var isRatingShown = false
    var isBlockedByTeacher = false
    var selectedTabIndex = 0
    var isClassEnded = false
    var isDvrEnabled = false
    var currentPollId: Int? = null

    /**
     * Lazily created backing holders, internal so other code in the module can write them, while
     * the getters below expose them read-only.
     */
    internal val _streamingMutableData by lazy { MutableLiveData<StreamingResponse>() }
    internal val _dvrMutableData by lazy { MutableLiveData<DVRMetadataResponse?>() }
    internal val _checkIsUserBlockedByTeacher by lazy { MutableLiveData<UserBlockedResponse>() }
    internal val _bookmarksLiveData by lazy { MutableLiveData<BookmarksResponse>() }

    /**
     * Runs after the property initializers declared above it, so playingState already exists;
     * moving this block above that declaration would make initPlayingState hit a null field.
     */
    init {
        initPlayingState()
    }

    internal val pollLeaderBoardMutableData by lazy { MutableLiveData<PollsLeaderBoardData>() }
    internal val cumulativeLeaderBoardMutableData by lazy { MutableLiveData<PollsCumulativeLeaderBoardData>() }

    val bookmarksLiveData: LiveData<BookmarksResponse>
        get() = _bookmarksLiveData

    val userBlockedLiveData: LiveData<UserBlockedResponse>
        get() = _checkIsUserBlockedByTeacher

    val cumulativeLeaderBoardLiveData: LiveData<PollsCumulativeLeaderBoardData>
        get() = cumulativeLeaderBoardMutableData

    val streamingLiveData: LiveData<StreamingResponse>
        get() = _streamingMutableData

    val dvrLiveData: LiveData<DVRMetadataResponse?>
        get() = _dvrMutableData

    val pollLeaderBoardLiveData: LiveData<PollsLeaderBoardData>
        get() = pollLeaderBoardMutableData

    // Maps a seek bar progress (0..1000) to a position in the recorded stream
    private fun progressToPosition(progress: Long): Long {
        // Example: a duration of 600000 ms with progress 250 gives 150000, and progress 0 gives 1
        // instead of 0. Returns 0 when there is no recorded player.
        val offset = if (progress == 0L) 1 else 0
        return vodPlayer?.getPlayer()?.let { player -> player.duration * progress / 1000L + offset } ?: 0L
    }

    private fun getNetworkSpeed(): Triple<String, Int, Int> {
        // Reads the link bandwidth estimates of the active network through the live player's view
        // context. Any failure yields ("", 0, 0): a missing view (casting null throws), no active
        // network or null capabilities. The first element is the text stored in the buffer log.
        return try {
            val connectivityManager = playerView?.getView()?.context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            val downSpeed = networkCapabilities!!.linkDownstreamBandwidthKbps
            val upSpeed = networkCapabilities.linkUpstreamBandwidthKbps
            Triple("(In kbps) Down-Speed $downSpeed Up-Speed $upSpeed", downSpeed, upSpeed)
        } catch (e: Exception) {
            Triple("", 0, 0)
        }
    }

    private fun initPlayingState() {
        playingState.value = PlayingState.PLAYING
    }

    /**
     * Marks the current poll as submitted and published: the option at selectedOptionIndex is
     * flagged if it is in range, and each option gets its percentage as text, e.g. 40 gives "40 %"
     * and a null percentage gives "0 %". The options list is rebuilt but holds the same option
     * objects, and writing the same model back to pollQuestion makes observers see the change.
     * Nothing happens when no poll is shown.
     */
    private fun publishPollResult() {
        val model = pollQuestion.value
        if (model != null) {
            model.isSubmitted = true
            if (selectedOptionIndex > -1 && selectedOptionIndex < model.options.size) {
                model.options[selectedOptionIndex].isSelected = true
            }
            model.options = model.options.mapIndexed { index, option ->
                val percentage = model.options[index].option_percentage ?: 0
                option.noOfStudentAnsweredPercentage = "$percentage %"
                option.isPublished = true
                option.isSubmitted = true
                option
            }
            pollQuestion.value = model
            isPollResultVisible.value = true
        }
    }

    /**
     * Sets showPollQuestion to true inside launchOnMain; handlePollUpdate, the recorded listener
     * and updatePollTimeOut call it and ignore the returned Job.
     */
    private fun showQuestions(): Job = launchOnMain {
        showPollQuestion.value = true
    }

    /**
     * The repository call runs on Dispatchers.IO, and because flowOn sits after the wrapper, the
     * wrapper's collection runs on IO too. Errors are printed and end the flow with no value, so
     * the LiveData stays empty. Collection starts when the LiveData gets an active observer.
     */
    fun checkIsUserBlockedByTeacher(): LiveData<UserBlockedResponse?> =
        IVSPlayerViewModelUserBlockedFlow(
            flow { emit(repository.checkIsUserBlockedByTeacher(userId, scheduleId)) }, this
        )
            .flowOn(Dispatchers.IO)
            .catch { e -> e.printStackTrace() }
            .conflate()
            .asLiveData(viewModelScope.coroutineContext)

    /**
     * Applies a poll message, first multiplying its timeout by 1000 in place. If the message
     * matches the shown poll's id and updateFlag is true or null, the new data replaces the poll
     * and results are published. If updateFlag is false, it is a new question: it gets its start
     * time, clears the selection and is shown. Any other message, or a poll type outside
     * PollTypes, changes nothing visible.
     */
    fun handlePollUpdate(pollQuestionModel: PollDataModel) {
        if (PollTypes.containsValue(pollQuestionModel.data.pollType)) {
            val data = pollQuestionModel.data
            data.timeout = data.timeout * 1000
            val current = pollQuestion.value
            if (current != null && pollQuestionModel.data.id == current.id && pollQuestionModel.updateFlag != false) {
                pollQuestion.value = pollQuestionModel.data
                publishPollResult()
            } else if (pollQuestionModel.updateFlag == false) {
                pollQuestionModel.data.startTime = System.currentTimeMillis()
                pollQuestion.value = pollQuestionModel.data
                selectedOptionIndex = -1
                showQuestions()
            }
        }
    }

    /**
     * Reports on IO that this user left the schedule; it emits the repository's result, or nothing
     * when the call throws (the error is only printed).
     */
    fun syncUserLeft(): LiveData<Boolean> =
        flow {
            val request = SyncUserLeftRequest(userId, scheduleId)
            emit(repository.syncUserLeft(request))
        }
            .flowOn(Dispatchers.IO)
            .catch { e -> e.printStackTrace() }
            .conflate()
            .asLiveData(viewModelScope.coroutineContext)

    /**
     * Records the pick and marks every option submitted. Options show as published only when the
     * poll's publish_result is set; otherwise results wait for publishPollResult.
     * selectedOptionIndex is kept so the pick is reapplied when a later result update replaces the
     * options.
     */
    fun selectOption(index: Int) {
        selectedOptionIndex = index
        val model = pollQuestion.value
        if (model != null) {
            model.isSubmitted = true
            model.options[index].isSelected = true
            model.options = model.options.map { option ->
                option.isSubmitted = true
                option.isPublished = model.publish_result
                option
            }
            pollQuestion.value = model
        }
    }

    /**
     * In live mode the base is the live edge (the duration): a forward offset is ignored, and a
     * backward one switches to the recording first. Example: duration 600000 and offset -10000
     * seek to 590000 and post progress 983. In recorded mode, a target past the duration switches
     * back to live.
     */
    fun seekBy(offset: Int) {
        val player = vodPlayer?.getPlayer() ?: return
        val position = if (isLive.value == true) player.duration else player.position
        if (offset > 0 && isLive.value == true) {
            return
        }
        if (offset < 0 && isLive.value == true) {
            switchLiveMode(false)
        }
        // An explicit seek cancels the pending rewind that play() would otherwise apply after a
        // live pause.
        seekAfterResume = false
        val target = position + offset
        player.seekTo(target)
        seekProgress.postValue(PlaybackProgress((target.toDouble() / player.duration * 1000L).toLong()))
        if (target > player.duration) {
            switchLiveMode(true)
        }
    }

    fun setControlsVisibility(visible: Boolean) {
        isControlsVisible.value = visible
        isSeekBarVisible.value = visible
    }

    /**
     * Uses the same progress-to-position mapping as getRemainingTime; seeking while live moves to
     * the recording, whose player then starts unless playback is paused.
     */
    fun seekToProgress(progress: Long) {
        vodPlayer?.getPlayer()?.seekTo(progressToPosition(progress))
        seekAfterResume = false
        if (isLive.value == true) {
            switchLiveMode(false)
        }
    }

    fun setLoaderVisible(visible: Boolean) {
        isLoaderVisible.value = visible
    }

    /**
     * The position is in the recording's milliseconds and is not clamped here.
     */
    fun seekTo(position: Long) {
        vodPlayer?.getPlayer()?.seekTo(position)
        seekAfterResume = false
        if (isLive.value == true) {
            switchLiveMode(false)
        }
    }

    /**
     * Called from the live listener's onRebuffering; it stores the schedule, user and
     * network-speed text on IO.
     */
    fun updateBufferLogsInDb(): Job = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            bufferLogsDao.insertBufferLog(scheduleId, userId, getNetworkSpeed().first)
        }
    }

    /**
     * Posts null instead of setting it, so it may be called off the main thread; afterwards
     * dvrLiveData observers see no metadata and playerRefreshTimer skips the reload.
     */
    fun clearDvrData() {
        _dvrMutableData.postValue(null)
    }

    /**
     * The latency is the text from getLiveLatency, read on the IO thread.
     */
    fun updatePlayerLatencyInDb(classMinutesConsumed: Int): Job = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            playerLatencyDao.insertPlayerLatency(scheduleId, userId, getLiveLatency(), classMinutesConsumed)
        }
    }

    /**
     * Shows the extension notice for 5 s. It then sets the timeout to the remaining time plus the
     * extension in ms and shows the question again. Example: 12000 remaining and "30" give 42000.
     * extendedTime must be an integer string or toInt throws, and with no remaining time yet (-1)
     * the result is one less than the extension.
     */
    fun updatePollTimeOut(extendedTime: String) {
        isPollTimeExtended.postValue(true)
        viewModelScope.launch {
            delay(5000L)
            isPollTimeExtended.postValue(false)
        }
        val model = pollQuestion.value
        if (model != null) {
            model.timeout = (pollRemainingTime.value ?: 0) + extendedTime.toInt() * 1000
            pollQuestion.value = model
        }
        showQuestions()
    }

    /**
     * Fetched for scheduleId; as in checkIsUserBlockedByTeacher, the wrapper also runs on IO.
     */
    fun getCumulativeLeaderBoard(): LiveData<PollsCumulativeLeaderBoardData?> =
        IVSPlayerViewModelCumulativeLeaderBoardFlow(
            flow { emit(repository.getCumulativeLeaderBoard(scheduleId)) }, this
        )
            .flowOn(Dispatchers.IO)
            .catch { e -> e.printStackTrace() }
            .conflate()
            .asLiveData(viewModelScope.coroutineContext)

    /**
     * Here flowOn comes before the wrapper, so only the repository call runs on IO and the wrapper
     * runs in the collector's context from viewModelScope.
     */
    fun getStreamingData(): LiveData<StreamingResponse?> =
        StreamingDataFlowMap(flow { emit(repository.getStreamingData(scheduleId)) }.flowOn(Dispatchers.IO), this)
            .catch { e -> e.printStackTrace() }
            .conflate()
            .asLiveData(viewModelScope.coroutineContext)

    /**
     * Same shape as getStreamingData, using repository.getStreamingMetaData.
     */
    fun getStreamingMetaData(): LiveData<StreamingResponse?> =
        StreamingMetaDataFlowMap(flow { emit(repository.getStreamingMetaData(scheduleId)) }.flowOn(Dispatchers.IO), this)
            .catch { e -> e.printStackTrace() }
            .conflate()
            .asLiveData(viewModelScope.coroutineContext)

    /**
     * Returns the first character of displayName, or the configured default when displayName is
     * empty.
     */
    fun getUserInitial(): String {
        return if (displayName.length > 0) {
            displayName.substring(0, 1)
        } else {
            Configuration.defaultUserInitial()
        }
    }

    /**
     * Milliseconds left after the position for progress; for example, duration 600000 and progress
     * 500 give 300000. Returns 0 when there is no recorded player.
     */
    fun getRemainingTime(progress: Long): Long {
        val player = vodPlayer?.getPlayer() ?: return 0L
        return player.duration - progressToPosition(progress)
    }

    /**
     * The key is the last "/"-separated part of the channel id in the streaming data already
     * loaded, e.g. "a/b/c" gives "c"; without streaming data, null is passed to the repository.
     */
    fun getDvrMetaData(): LiveData<DVRMetadataResponse?> =
        IVSPlayerViewModelDvrMetaDataFlow(flow {
            val channelKey = streamingLiveData.value?.classMetaData?.channelId?.split("/")?.last()
            emit(repository.getDvrMetaData(channelKey))
        }, this)
            .flowOn(Dispatchers.IO)
            .catch { e -> e.printStackTrace() }
            .conflate()
            .asLiveData(viewModelScope.coroutineContext)

    /**
     * Returns the live player's latency in whole seconds (3500 ms gives "3") when the latency is
     * non-zero and isLive is not false; otherwise it returns "untitled". A missing player passes
     * the first check, since null is not 0, and then falls through.
     */
    fun getLiveLatency(): String {
        if (playerView?.getPlayer()?.liveLatency != 0L) {
            val latency = playerView?.getPlayer()?.liveLatency
            if (latency != null && isLive.value != false) {
                val liveLatency = playerView?.getPlayer()?.liveLatency ?: 0L
                return (liveLatency / 1000).toString()
            }
        }
        return "Untitled".lowercase(Locale.ROOT)
    }

    /**
     * Builds a listener for the live player, registers it and stores it in playerListener; a null
     * player only clears playerListener. Duration, quality, state and size go straight to
     * LiveData, rebuffering writes a buffer log, and text metadata is parsed for polls only while
     * isLive is true.
     */
    fun attachLiveListener(player: Player?) {
        val listener: Player.Listener?
        if (player != null) {
            listener = object : Player.Listener() {
                override fun onDurationChanged(duration: Long) {
                    // Checks player.duration rather than the argument; a non-positive duration
                    // also hides the seek bar.
                    if (player.duration > 0L) {
                        durationMs.value = duration.toInt()
                        durationText.value = duration.formatDuration()
                        hasDuration.value = true
                        isSeekable.value = true
                    } else {
                        hasDuration.value = false
                        isSeekable.value = false
                        isSeekBarVisible.value = false
                    }
                }

                override fun onError(exception: PlayerException) {
                    playerError.value = Pair(exception.code.toString(), exception.errorMessage)
                    isPlaying.value = false
                    // Code 404 marks the stream as offline and is not reported; other codes are
                    // reported.
                    isStreamOffline = exception.code.toString() == "404"
                    if (exception.code.toString() != "404") {
                        // The message is set on the shared event properties only for this event
                        // and cleared afterwards, so later events do not carry it; nothing is sent
                        // when the view's context is not an event sender.
                        Configuration.eventProperties().errorDetails()
                            .setErrorMessage("IvsLivePlayer error: ${exception.code} - ${exception.errorMessage}")
                        val sender = playerView?.getView()?.context as? IVSMoEngageEventSender
                        sender?.sendEvent("ivs_player_error", Configuration.eventProperties())
                        Configuration.eventProperties().errorDetails().setErrorMessage(null)
                    }
                }

                override fun onMetadata(data: String, buffer: ByteBuffer) {
                    if ("text/plain" == data && isLive.value == true) {
                        // Decoding moves the buffer's position, but the parses below read the
                        // whole backing array and are unaffected; a buffer whose array is not
                        // accessible throws, and that is caught along with any parse error.
                        val text = StandardCharsets.UTF_8.decode(buffer).toString()
                        Log.d("IVSPlayerView", "Meta data received: $text")
                        metaDataMessage.value = text
                        try {
                            // The data is parsed first as the base model only to read
                            // meta_data_type, then again as a poll.
                            val model = Gson().fromJson(String(buffer.array(), Charsets.UTF_8), MetaDataBaseModel::class.java)
                            if (model.meta_data_type == MetaDataType.POLL.value) {
                                val pollDataModel =
                                    Gson().fromJson(String(buffer.array(), Charsets.UTF_8), PollDataModel::class.java)
                                handlePollUpdate(pollDataModel)
                            }
                        } catch (e: Throwable) {
                            Log.d("IVSPlayerView", "Error happened: ${e.localizedMessage}")
                        }
                    }
                }

                override fun onQualityChanged(quality: Quality) {
                    currentQuality.value = quality
                }

                override fun onStateChanged(state: Player.State) {
                    playerState.value = state
                }

                override fun onVideoSizeChanged(width: Int, height: Int) {
                    videoSize.value = StreamInfo(width, height)
                }

                override fun onAnalyticsEvent(key: String, value: String) {}
                override fun onCue(cue: Cue) {}
                override fun onRebuffering() { updateBufferLogsInDb() }
                override fun onSeekCompleted(position: Long) {}
            }
            player.addListener(listener)
        } else {
            listener = null
        }
        playerListener = listener
    }

    /**
     * Counterpart of attachLiveListener for the recorded player. Errors are reported before being
     * published and never mark the stream offline, and rebuffering is not logged. Poll metadata is
     * handled whether or not isLive is true, using the same rules as handlePollUpdate written
     * inline.
     */
    fun attachRecordedListener(player: Player?) {
        val listener: Player.Listener?
        if (player != null) {
            listener = object : Player.Listener() {
                override fun onDurationChanged(duration: Long) {
                    if (player.duration > 0L) {
                        durationMs.value = duration.toInt()
                        durationText.value = duration.formatDuration()
                        hasDuration.value = true
                        isSeekable.value = true
                    } else {
                        hasDuration.value = false
                        isSeekable.value = false
                        isSeekBarVisible.value = false
                    }
                }

                override fun onError(exception: PlayerException) {
                    if (exception.code.toString() != "404") {
                        Configuration.eventProperties().errorDetails()
                            .setErrorMessage("IvsRecordedPlayer error: ${exception.code} - ${exception.errorMessage}")
                        val sender = playerView?.getView()?.context as? IVSMoEngageEventSender
                        sender?.sendEvent("ivs_player_error", Configuration.eventProperties())
                        Configuration.eventProperties().errorDetails().setErrorMessage(null)
                    }
                    playerError.value = Pair(exception.code.toString(), exception.errorMessage)
                    isPlaying.value = false
                }

                override fun onMetadata(data: String, buffer: ByteBuffer) {
                    if ("text/plain" == data) {
                        try {
                            val model = Gson().fromJson(String(buffer.array(), Charsets.UTF_8), MetaDataBaseModel::class.java)
                            if (model.meta_data_type == MetaDataType.POLL.value) {
                                val pollDataModel =
                                    Gson().fromJson(String(buffer.array(), Charsets.UTF_8), PollDataModel::class.java)
                                if (PollTypes.containsValue(pollDataModel.data.pollType)) {
                                    val pollData = pollDataModel.data
                                    pollData.timeout = pollData.timeout * 1000
                                    val current = pollQuestion.value
                                    if (current != null && pollDataModel.data.id == current.id && pollDataModel.updateFlag != false) {
                                        pollQuestion.value = pollDataModel.data
                                        publishPollResult()
                                    } else if (pollDataModel.updateFlag == false) {
                                        pollDataModel.data.startTime = System.currentTimeMillis()
                                        pollQuestion.value = pollDataModel.data
                                        selectedOptionIndex = -1
                                        showQuestions()
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            Log.d("IVSPlayerView", "Error happened: ${e.localizedMessage}")
                        }
                    }
                }

                override fun onQualityChanged(quality: Quality) {
                    currentQuality.value = quality
                }

                override fun onStateChanged(state: Player.State) {
                    // While isLive is true or unset, BUFFERING from the recorded player is dropped
                    // so it does not override the live stream's state; every other state passes
                    // through.
                    if (isLive.value == false || state != Player.State.BUFFERING) {
                        playerState.value = state
                    }
                }

                override fun onVideoSizeChanged(width: Int, height: Int) {
                    videoSize.value = StreamInfo(width, height)
                }

                override fun onAnalyticsEvent(key: String, value: String) {}
                override fun onCue(cue: Cue) {}
                override fun onRebuffering() {}
                override fun onSeekCompleted(position: Long) {}
            }
            player.addListener(listener)
        } else {
            listener = null
        }
        playerListener = listener
    }

    /**
     * Builds the quality sheet: an Auto item first, checked when selectedQuality is "Auto" or
     * unset, then one item per quality from the live holder or the recorded player. Labels drop
     * every "p", so "720p" gives "720", and "audio_only" gets its string resource. With
     * hideQualities only Auto is listed, but a saved quality name missing from the list still
     * resets the holder's quality and clears savedQuality.
     */
    fun loadQualities(autoString: String, holder: PlayerHolder?, hideQualities: Boolean) {
        val isAutoSelected = selectedQuality.value == "Auto" || selectedQuality.value == null
        val optionsList = mutableListOf(QualityItem(autoString, isAutoSelected, false, "Auto", false, null))

        val qualities: List<Quality>? = if (isLive.value == true) holder?.getQualities() else vodPlayer?.getQualities()
        var savedQualityIndex = -1

        val listOfQuality: List<QualityItem> = qualities?.mapIndexed { index, quality ->
            val name = quality.name
            if (name == Configuration.selectedQualityName()) {
                savedQualityIndex = index
            }
            val value = quality.name.replace("p", "")
            val label = if (value == "audio_only") {
                holder?.getView()?.context?.getString(R.string.audio_only) ?: ""
            } else {
                value
            }
            val isChecked = selectedQuality.value == name
            // Only the first quality can be flagged as data saver, and only when it is not 160,
            // 360 or 480.
            val isDataSaver = !value.equals("160", true) && !value.equals("360", true) &&
                !value.equals("480", true) && index == 0
            QualityItem(label, isChecked, isDataSaver, name, false, Configuration.qualityInfoMap()?.get(value))
        } ?: emptyList()

        if (!hideQualities) {
            optionsList.addAll(listOfQuality)
        }
        if (Configuration.hasSavedQuality() && savedQualityIndex == -1) {
            holder?.resetQuality()
            savedQuality.value = null
        }
        qualityList.value = optionsList
    }

    /**
     * A null pollId is sent as 0; as in getStreamingData, only the repository call runs on IO.
     */
    fun getPollLeaderBoard(pollId: Int?): LiveData<PollsLeaderBoardData?> =
        PollLeaderBoardFlowMap(flow { emit(repository.getPollLeaderBoard(pollId ?: 0)) }.flowOn(Dispatchers.IO), this)
            .catch { e -> e.printStackTrace() }
            .conflate()
            .asLiveData(viewModelScope.coroutineContext)

    fun getScheduleBookmarks(): LiveData<BookmarksResponse?> =
        ScheduleBookmarksFlowMap(flow { emit(repository.getScheduleBookmarks(scheduleId)) }.flowOn(Dispatchers.IO), this)
            .catch { e -> e.printStackTrace() }
            .conflate()
            .asLiveData(viewModelScope.coroutineContext)

    /**
     * In live mode the pause time is recorded, the pause timer starts and a rewind is armed for
     * the next play(). Both players are paused whatever the mode.
     */
    fun pausePlayback() {
        Log.d(tag, "Pausing playback")
        if (isLive.value == true) {
            pauseTimestamp = Date().time
            playPauseTimer.start()
            seekAfterResume = true
        }
        isPaused = true
        pauseState.tryEmit(true)
        playerView?.getPlayer()?.pause()
        vodPlayer?.getPlayer()?.pause()
    }

    /**
     * Cancels the pause timer first, so a live pause shorter than its interval resumes live. In
     * live mode it reloads streamUrl into playerView and plays, setting progress to the end. In
     * recorded mode an armed rewind seeks to the duration minus the pause length; for example, a
     * duration of 3600000 after 60000 ms paused gives 3540000.
     */
    fun play() {
        playPauseTimer.cancel()
        if (isLive.value == true) {
            Log.d(tag, "Starting live playback")
            streamUrl?.let { url -> playerView?.load(url, isLive.value) }
            playerView?.getPlayer()?.play()
            seekProgress.postValue(PlaybackProgress(1000L))
        } else {
            if (seekAfterResume) {
                vodPlayer?.getPlayer()?.let { player ->
                    val duration = vodPlayer?.getPlayer()?.duration
                    player.seekTo(duration!! - (Date().time - pauseTimestamp))
                }
                seekAfterResume = false
            }
            Log.d(tag, "Starting vod playback")
            vodPlayer?.getPlayer()?.play()
        }
        isPaused = false
        pauseState.tryEmit(false)

        // Publishes the buffered position of the recorded stream while its view exists
        bufferProgressJob?.cancel()
        // Exits at once when there is no recorded view. Otherwise it emits bufferedPosition /
        // duration on the 0..1000 scale every 700 ms (300000 of 600000 gives 500) until the view
        // is gone.
        bufferProgressJob = launchInBackground {
            if (vodPlayer?.getView() == null) {
                return@launchInBackground
            }
            delay(700L)
            while (true) {
                vodPlayer?.getPlayer()?.let { player ->
                    bufferProgress.tryEmit((player.bufferedPosition.toDouble() / player.duration * 1000L).toInt())
                }
                if (vodPlayer?.getView() == null) {
                    return@launchInBackground
                }
                delay(700L)
            }
        }

        // Publishes the playback progress of the recorded stream every second
        playbackProgressJob?.cancel()
        // Has no exit of its own; a later play() cancels it. In recorded mode, while not paused,
        // it posts progress and time left every second (position 150000 of 600000 gives 250 with
        // 450000 left) and skips a zero progress.
        playbackProgressJob = launchInBackground {
            delay(1000L)
            while (true) {
                if (isLive.value == false && !isPaused) {
                    vodPlayer?.getPlayer()?.let { player ->
                        val progress = player.position.toFloat() / player.duration * 1000L
                        if (progress > 0.0F) {
                            seekProgress.postValue(PlaybackProgress(progress.toLong(), player.duration - player.position))
                        }
                    }
                }
                delay(1000L)
            }
        }
    }

    /**
     * The request is built from the shown poll, using id 0 and start 0 when there is none. In
     * recorded mode it emits true without sending anything; otherwise it emits the repository's
     * answer. Errors are printed and nothing is emitted.
     */
    fun submitPoll(selectedOptionId: Int): LiveData<Boolean> =
        flow {
            val request = PollSubmitRequest(
                userId,
                scheduleId,
                pollQuestion.value?.id ?: 0,
                pollQuestion.value?.startTime ?: 0L,
                System.currentTimeMillis(),
                selectedOptionId,
                PollUserInfo(userName, userId, userEmail)
            )
            if (isLive.value == false) {
                emit(true)
                return@flow
            }
            emit(repository.submitPoll(request))
        }
            .flowOn(Dispatchers.IO)
            .catch { e -> e.printStackTrace() }
            .conflate()
            .asLiveData(viewModelScope.coroutineContext)

    fun checkFeedbackStatus(): LiveData<Boolean> =
        flow { emit(repository.checkFeedbackStatus(scheduleId, userId)) }
            .flowOn(Dispatchers.IO)
            .catch { e -> e.printStackTrace() }
            .conflate()
            .asLiveData(viewModelScope.coroutineContext)

    /**
     * Resumes through play(), so after a live pause the stream is reloaded or rewound as play()
     * decides.
     */
    fun togglePlayPause() {
        if (isPaused) {
            play()
        } else {
            pausePlayback()
        }
    }

    /**
     * Pauses the player being left and, unless the user had paused, starts the new mode through
     * play(), which reloads live or applies an armed rewind.
     */
    fun switchLiveMode(live: Boolean) {
        Log.d(tag, "Switch: isLive[$isLive]")
        isLive.value = live
        if (isLive.value == false) {
            playerView?.getPlayer()?.pause()
        } else {
            vodPlayer?.getPlayer()?.pause()
        }
        if (!isPaused) {
            play()
        }
    }
}
