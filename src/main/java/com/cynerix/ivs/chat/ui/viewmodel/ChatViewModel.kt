/*
 * Keeps the chat screen's state and connects it to the chat repository. In init, each repository
 * flow gets its own collector: most feed the ViewModel's own flows, directly or through collector
 * objects, and chat messages go to processMessage. processMessage sorts each message into the
 * chat, doubt, pinned, handout or hand-raise lists and reports which listing changed through
 * onUpdateMessageListing. Outgoing actions build a ChatMessageRequest carrying userId,
 * sessionRandomId and the current latency label, and pass it to repository.sendChatMessage.
 * sessionRandomId tells this session apart from other sessions of the same user, which drives the
 * already-joined and logged-out-elsewhere exchanges. One-shot requests run on the IO dispatcher
 * and are returned as LiveData.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.cynerix.ivs.chat.repository.ChatRepository
import com.cynerix.ivs.chat.repository.models.AskDoubtsMessagesResponse
import com.cynerix.ivs.chat.repository.models.ChatMessageRequest
import com.cynerix.ivs.chat.repository.models.ChatMessageResponse
import com.cynerix.ivs.chat.repository.models.EventNames
import com.cynerix.ivs.chat.repository.models.FeedbackRequest
import com.cynerix.ivs.chat.repository.models.NetworkError
import com.cynerix.ivs.chat.repository.models.UserJoinedRequest
import com.cynerix.ivs.chat.repository.models.HandoutMessagesResponse
import com.cynerix.ivs.chat.repository.models.MessageAttributes
import com.cynerix.ivs.chat.repository.models.MessageTypes
import com.cynerix.ivs.chat.repository.models.MessageViewType
import com.cynerix.ivs.chat.repository.networking.models.MediaUploaderResponse
import com.cynerix.ivs.chat.ui.ChatFragment
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.createCountDownTimer
import com.cynerix.ivs.common.createDropOldestFlow
import com.cynerix.ivs.common.enums.UserRole
import com.cynerix.ivs.common.launchInLifecycle
import com.cynerix.ivs.player.entity.PollDataModel
import com.cynerix.ivs.common.uimodel.ChatMessage
import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import com.cynerix.ivs.player.ui.PlayerHolder
import java.io.File
import kotlin.properties.Delegates

class ChatViewModel(internal val repository: ChatRepository) : ViewModel() {
    // Re-sends the live latency while the user's hand is raised
    private val _liveLatencyTimer: CountDownTimer =
        createCountDownTimer(Configuration.intervalMillis, 1000L) {
            sendLatencyMessage()
            liveLatencyTimer.start()
        }
    val liveLatencyTimer: CountDownTimer
        get() = _liveLatencyTimer

    override fun onCleared() {
        // Cancelling ends the self-restarting cycle, so no latency reports go out after the
        // ViewModel is cleared.
        _liveLatencyTimer.cancel()
        super.onCleared()
    }

    var playerHolder: PlayerHolder? = null
    var isLiveLatencyEnabled = true
    /**
     * Written only by the connectionFlow collector in init; it gates the userPairAltFlow2 relay.
     */
    private var isConnected = false
    var isChatVisible = false
    var eventId = ""
    /**
     * The main chat list. processMessage appends to it and trims it, and messageDeletedEvents
     * prunes it. It holds at most one more entry than the quality limit.
     */
    var chatMessages = arrayListOf<ChatMessageResponse>()
    var handoutMessages = arrayListOf<ChatMessageResponse>()
    /**
     * Ids of handouts already received; processMessage drops any handout whose id is already here.
     */
    val handoutIds = arrayListOf<String>()
    var scrollPosition = 0
    var doubtMessages = arrayListOf<ChatMessageResponse>()
    /**
     * Holds at most three entries when filled through updatePinnedMessages. pinnedIds keeps their
     * messageIds in step, so a repeated pin is found by id.
     */
    var pinnedMessages = arrayListOf<ChatMessageResponse>()
    var pinnedIds = arrayListOf<String>()
    var pageIndex = 0
    var hasNewMessage = false
    var isPrivateChat = false
    var isHandRaiseEnabled = false
    var isChatLocked = false
    var isChatInputVisible = false
    var isPollShown = false
    var chatTitle = ""
    var messageCount = 0
    /**
     * Set for each displayed chat message: true only for this user's own messages that are not
     * private.
     */
    var isOwnMessage = false
        private set
    var isInStage = false
    var isAtBottom = false

    private val _handRaise = createDropOldestFlow<Boolean>()
    private val _moderator = createDropOldestFlow<Boolean>()
    private val _chatEnabled = createDropOldestFlow<Boolean>()
    private val _chatLocked = createDropOldestFlow<Boolean>()
    private val _privateChatUpdates = createDropOldestFlow<Boolean>()
    private val _handRaiseEnabledUpdates = createDropOldestFlow<Boolean>()
    private val _chatStatus = createDropOldestFlow<Boolean>()
    private val _avatarUpdates = createDropOldestFlow<String>()
    private val _count = createDropOldestFlow<Int>()
    private val _userPair = createDropOldestFlow<Pair<String, Boolean>>()
    private val _handRaiseOn = createDropOldestFlow<Boolean>()
    private val _userPairAlt = createDropOldestFlow<Pair<String, Boolean>>()
    private val _networkError = createDropOldestFlow<String>()
    private val _userNameUpdates = createDropOldestFlow<String>()
    private val _userAvatarUpdates = createDropOldestFlow<String>()
    private val _pollUpdates = createDropOldestFlow<String>()
    private val _chatRoomUpdates = createDropOldestFlow<String>()
    private val _tokenUpdates = createDropOldestFlow<String>()
    /**
     * Unlike the drop-oldest flows around it, this StateFlow keeps a current value for new
     * collectors and skips values equal to that value.
     */
    private val _chatEnabledState = MutableStateFlow(false)
    private val _handRaised = createDropOldestFlow<Boolean>()
    private val _classExit = createDropOldestFlow<Boolean>()
    private val _loggedOutElsewhere = createDropOldestFlow<Boolean>()
    private val _alreadyJoined = createDropOldestFlow<Boolean>()
    private val _privateMode = createDropOldestFlow<Boolean>()
    private val _pollData = createDropOldestFlow<PollDataModel>()
    private val _handLowerReason = createDropOldestFlow<String>()
    /**
     * processMessage writes this through .value, which LiveData allows only on the main thread.
     */
    private val _onUpdateMessageListing by lazy(UpdateMessageListingFactory)

    val avatarUpdates = _avatarUpdates.asSharedFlow()
    val handRaise = _handRaise.asSharedFlow()
    val chatEnabled = _chatEnabled.asSharedFlow()
    val chatLocked = _chatLocked.asSharedFlow()
    val privateChatUpdates = _privateChatUpdates.asSharedFlow()
    val handRaiseEnabledUpdates = _handRaiseEnabledUpdates.asSharedFlow()
    val chatStatus = _chatStatus.asSharedFlow()
    val chatEnabledState = _chatEnabledState.asStateFlow()
    val userPair = _userPair.asSharedFlow()
    val userNameUpdates = _userNameUpdates.asSharedFlow()
    val userAvatarUpdates = _userAvatarUpdates.asSharedFlow()
    val pollUpdates = _pollUpdates.asSharedFlow()
    val chatRoomUpdates = _chatRoomUpdates.asSharedFlow()
    val tokenUpdates = _tokenUpdates.asSharedFlow()
    val handRaised = _handRaised.asSharedFlow()
    val classExit = _classExit.asSharedFlow()
    val loggedOutElsewhere = _loggedOutElsewhere.asSharedFlow()
    val alreadyJoined = _alreadyJoined.asSharedFlow()
    val handRaiseOn = _handRaiseOn.asSharedFlow()
    val userPairAlt = _userPairAlt.asSharedFlow()
    val networkError = _networkError.asSharedFlow()
    val privateMode = _privateMode.asSharedFlow()
    val pollData = _pollData.asSharedFlow()
    val handLowerReason = _handLowerReason.asSharedFlow()

    // The flows the relay collectors feed, named as those collectors call them.
    internal val pairFlowOf get() = _userPair
    internal val statusFlowOf get() = _avatarUpdates
    internal val userNameFlow get() = _userNameUpdates
    internal val typingFlowOf get() = _userAvatarUpdates
    internal val titleFlowOf get() = _pollUpdates
    internal val labelFlowOf get() = _chatRoomUpdates
    internal val userIdFlow get() = _tokenUpdates
    /**
     * Returns the StateFlow itself, so a collector writing here sets the current value of
     * chatEnabledState.
     */
    internal val subscriberFlow get() = _chatEnabledState
    internal val pinFlow get() = _chatStatus
    internal val nameFlow get() = _userPairAlt
    internal val pollFlowOf get() = _pollData
    /**
     * Returns the same flow as pairFlowOf, so relay collectors using either one feed the single
     * userPair stream.
     */
    internal val toggleFlow get() = _userPair
    internal val errorTextFlow get() = _networkError

    var isClassStarted = false
    var isFeedbackShown = false

    /**
     * Delegates.observable with an empty handler, so these behave as plain properties.
     */
    var isIntroductionDone: Boolean by Delegates.observable(false) { _, _, _ -> }
    var isShowingStickers: Boolean by Delegates.observable(false) { _, _, _ -> }
    var displayName: String by Delegates.observable("") { _, _, _ -> }
    var userId: String by Delegates.observable("") { _, _, _ -> }
    var userEmail: String by Delegates.observable("") { _, _, _ -> }
    /**
     * Starts as "" rather than null, so joinRoom still calls refreshToken, with an empty room id,
     * until a room is set; only null skips the call.
     */
    var chatRoomId: String? by Delegates.observable<String?>("") { _, _, _ -> }
    var avatar: String? by Delegates.observable<String?>("") { _, _, _ -> }

    /**
     * Identifies this session among other sessions of the same user; every outgoing request
     * carries it as random_id.
     */
    var sessionRandomId: String? = ""
    /**
     * Taken from a USER_ALREADY_JOINED answer: the random_id of the session that was already in
     * the class.
     */
    var joinedRandomId: String? = null
        private set
    /**
     * Makes the already-joined signal fire at most once per ViewModel.
     */
    private var isAlreadyJoinedHandled = false
    var isHandRaised = false
    var isHandRaiseAccepted = false
    var isLandscape = false
    /**
     * Read by uploadUserDoubt; when it is null, the upload emits null and the repository is not
     * called.
     */
    private var uploadFilePath: String? = null
    /**
     * The last text passed to sendMessage; the network error collector copies it into
     * pendingMessage when a send fails.
     */
    var lastMessage: String? = null
    /**
     * Session ids this session has already answered, so each one gets a single
     * USER_ALREADY_JOINED.
     */
    private var sentJoinedRandomIds = arrayListOf<String>()
    internal val _handOutData by lazy(HandOutDataFactory)
    internal val _askDoubtsMessagesData by lazy(AskDoubtsMessagesDataFactory)
    /**
     * Participants with raised hands. processMessage edits this list in place and then assigns it
     * to itself so that observers are notified.
     */
    val handRaiseList = MutableLiveData<ArrayList<ChatMessage>>()
    /**
     * The selected participant. A new HAND_RAISE from them is not listed again, and their
     * HAND_LOWER clears this field.
     */
    var activeUser: ChatMessage? = null

    val onUpdateMessageListing: LiveData<ChatFragment.Companion.MessageListing>
        get() = _onUpdateMessageListing
    val handOutData: LiveData<HandoutMessagesResponse>
        get() = _handOutData
    val askDoubtsMessagesData: LiveData<AskDoubtsMessagesResponse>
        get() = _askDoubtsMessagesData

    init {
        launchInLifecycle {
            // Must track the current connection state, because the userPairAltFlow2 filter below
            // reads it.
            repository.connectionFlow.collect { isConnected = it }
        }
        launchInLifecycle {
            repository.userPairFlow.collect(TitledSelectionCollector(this@ChatViewModel))
        }
        launchInLifecycle {
            repository.avatarFlow.collect(NameCollector(this@ChatViewModel))
        }
        launchInLifecycle {
            repository.userNameFlow.collect(PlaceholderCollector(this@ChatViewModel))
        }
        launchInLifecycle {
            repository.userAvatarFlow.collect(TitleCollector(this@ChatViewModel))
        }
        launchInLifecycle {
            repository.pollFlow.collect(HintCollector(this@ChatViewModel))
        }
        launchInLifecycle {
            repository.chatRoomFlow.collect(SubtitleCollector(this@ChatViewModel))
        }
        launchInLifecycle {
            repository.tokenFlow.collect(DraftCollector(this@ChatViewModel))
        }
        launchInLifecycle {
            repository.chatMessageFlow.collect {
                processMessage(it)
            }
        }
        launchInLifecycle {
            repository.chatEnabledStateFlow.collect(TypingStateCollector(this@ChatViewModel))
        }
        launchInLifecycle {
            repository.chatEnabledFlow.collect { _chatEnabled.emit(it) }
        }
        launchInLifecycle {
            repository.chatStatusFlow.collect(ScrollToggleCollector(this@ChatViewModel))
        }
        launchInLifecycle {
            repository.moderatorFlow.collect(ReadOnlyCollector(this@ChatViewModel))
        }
        launchInLifecycle {
            // On MESSAGE_SEND_FAILED, the last sent text becomes pendingMessage so that
            // sendPendingMessage can resend it. The error is then turned into its raw text, or
            // into the enum name when there is no raw text.
            repository.networkErrorFlow.map {
                if (it == NetworkError.MESSAGE_SEND_FAILED) pendingMessage = lastMessage
                it.rawError ?: it.name
            }.collect(ErrorTextCollector(this@ChatViewModel))
        }
        launchInLifecycle {
            repository.privateModeFlow.collect { _privateMode.emit(it) }
        }
        launchInLifecycle {
            repository.handRaiseOnFlow.collect { _handRaiseOn.emit(it) }
        }
        launchInLifecycle {
            repository.userPairAltFlow.collect(TitledSwitchCollector(this@ChatViewModel))
        }
        launchInLifecycle {
            // Updates that arrive while disconnected are dropped, not queued.
            repository.userPairAltFlow2.filter {
                isConnected
            }.collect(TitledToggleCollector(this@ChatViewModel))
        }
        launchInLifecycle {
            repository.handRaiseFlow.collect { _handRaise.emit(it) }
        }
        launchInLifecycle {
            repository.pollDataFlow.collect(PollDataCollector(this@ChatViewModel))
        }
    }

    /**
     * Sent once by sendHandRaise and again on each timer cycle. The label is computed separately
     * for content and for network_message.
     */
    private fun sendLatencyMessage() {
        val request = ChatMessageRequest(
            userId = userId,
            content = computeLatencyLabel(),
            attributes = MessageAttributes(
                messageType = MessageTypes.LIVE_LATENCY_MESSAGE.value,
                random_id = sessionRandomId,
                network_message = computeLatencyLabel()
            )
        )
        repository.sendChatMessage(request)
    }

    /**
     * The sender check, the "Untitled" swap and the Joined exchange run for every message. After
     * that, at most one branch of the type chain handles it.
     */
    private fun processMessage(response: ChatMessageResponse) {
        response.isCurrentActiveUser = response.sender.id == userId
        // Content of "Untitled", in any letter case, is replaced with Configuration.lastError
        // before any branch reads it.
        if (response.content.equals("Untitled", ignoreCase = true)) {
            response.content = Configuration.lastError
        }
        // This is another session of the same user announcing itself, so joinRandomId answers it.
        // Example: here sessionRandomId is "a" and a Joined arrives with random_id "b"; a
        // USER_ALREADY_JOINED goes out with random_id "a" and same_user_random_Id "b".
        if (response.isCurrentActiveUser && response.content.equals("Joined", ignoreCase = true)) {
            if (response.attributes?.random_id != sessionRandomId) {
                response.attributes?.random_id?.let { joinRandomId(it) }
            }
        }
        if (response.attributes?.messageType == MessageTypes.USER_ALREADY_JOINED.value) {
            // Only the session named in same_user_random_Id reacts. Continuing the example,
            // session "b" records "a" as joinedRandomId and emits alreadyJoined once.
            if (response.attributes?.same_user_random_Id == sessionRandomId && !isAlreadyJoinedHandled) {
                joinedRandomId = response.attributes?.random_id
                _alreadyJoined.tryEmit(true)
                isAlreadyJoinedHandled = true
            }
        } else if (response.attributes?.messageType == MessageTypes.USER_LOGOUT.value) {
            // Emits only for a logout by this user that came from a different session.
            if (response.sender.id == userId && response.attributes?.random_id != sessionRandomId) {
                _loggedOutElsewhere.tryEmit(true)
            }
        } else if (response.attributes?.messageType == MessageTypes.DOUBT_MESSAGE.value ||
            response.attributes?.messageType == MessageTypes.REPLY_PRIVATE_MESSAGE.value
        ) {
            response.isCurrentActiveUser = response.sender.id == userId
            // String?.toBoolean is true only for "true" in any letter case, so a null or any other
            // publish value counts as unpublished. A published doubt takes the student role
            // whoever sent it.
            if (response.attributes?.publish.toBoolean()) response.sender.roleKey = UserRole.STUDENT.id
            // A message is kept when it is this user's own and unpublished, when it is published
            // by someone else, or when it comes from a teacher. Because the role was just
            // rewritten, the teacher case covers only unpublished messages, and this user's own
            // published doubt is not added.
            if (!doubtMessages.contains(response) &&
                (response.isCurrentActiveUser && !response.attributes?.publish.toBoolean() ||
                        (response.attributes?.publish.toBoolean() && !response.isCurrentActiveUser) ||
                        response.sender.roleKey == UserRole.TEACHER.id)
            ) {
                doubtMessages.add(response)
            }
            // The listing is signalled even when nothing was added.
            _onUpdateMessageListing.value = ChatFragment.Companion.MessageListing.DOUBTS_LISTING
        } else if (response.attributes?.messageType == MessageTypes.HAND_RAISE.value && isHandRaiseEnabled) {
            val chatMessage = ChatMessage(
                response.sender.id,
                response.sender.userName ?: "", false,
                response.isCurrentActiveUser, false,
                response.sender.avatarSrc
            )
            if (handRaiseList.value == null) {
                handRaiseList.value = arrayListOf()
            }
            // No duplicates by sender id, and the selected activeUser is not listed again.
            if (handRaiseList.value?.find { response.sender.id == it.id } == null &&
                response.sender.id != activeUser?.id
            ) {
                handRaiseList.value?.add(chatMessage)
            }
            if (response.sender.id == userId) {
                isHandRaised = true
                _handRaised.tryEmit(true)
            }
            // Assigning the same list again wakes LiveData observers; the in-place add alone does
            // not.
            handRaiseList.value =
                handRaiseList.value
        } else if (response.attributes?.messageType == MessageTypes.HAND_LOWER.value) {
            val handLowerReason = response.attributes?.handLowerReason
            // Only this user receives the reason. sendHandLower always sends "true" or "false",
            // and both are non-empty, so a HAND_LOWER it built emits here either way when it is
            // received for this user.
            if (!handLowerReason.isNullOrEmpty() && response.sender.id == userId) {
                _handLowerReason.tryEmit(handLowerReason)
            }
            val chatMessage =
                handRaiseList.value?.find { response.sender.id == it.id }
            // find returns null when the sender is not listed, and removing null leaves the list
            // unchanged.
            handRaiseList.value?.remove(chatMessage)
            val selectedUser = activeUser
            if (selectedUser != null && response.sender.id == selectedUser.id) {
                activeUser = null
            }
            // This user's own hand was lowered: both flags are reset and the latency timer stops.
            if (response.sender.id == userId) {
                isHandRaiseAccepted = false
                isHandRaised = false
                _liveLatencyTimer.cancel()
                _handRaised.tryEmit(false)
            }
            handRaiseList.value =
                handRaiseList.value
        } else if (response.attributes?.messageType == MessageTypes.PIN_MESSAGE.value ||
            response.attributes?.messageType == MessageTypes.UNPINNED_MESSAGE.value
        ) {
            response.isCurrentActiveUser = response.sender.id == userId
            // contains compares with the response's equals. The id checks inside
            // updatePinnedMessages catch repeats that do not compare equal.
            if (!pinnedMessages.contains(response)) updatePinnedMessages(response)
            _onUpdateMessageListing.value = ChatFragment.Companion.MessageListing.PIN_LISTING
        } else if (response.attributes?.messageType == MessageTypes.HANG_OUT_MESSAGE.value &&
            !handoutIds.contains(response.id)
        ) {
            // Handouts without a title are numbered in order of arrival: with two already stored,
            // the next one is named "Handout 3".
            if (response.content.isEmpty()) response.content = "Handout ${handoutMessages.size + 1}"
            handoutMessages.add(response)
            handoutIds.add(response.id)
            _onUpdateMessageListing.value = ChatFragment.Companion.MessageListing.HANDOUT_LISTING
        } else if (response.attributes?.messageType != MessageTypes.HANG_OUT_MESSAGE.value) {
            // A classExit message signals the exit and is never added to the list.
            if (response.content.equals("classExit", ignoreCase = true)) {
                _classExit.tryEmit(true)
                return
            }
            // In private chat, other students' messages are hidden; this user's own messages and
            // those from non-student roles still appear.
            if (isDisplayable(response) && (!isPrivateChat || response.isCurrentActiveUser ||
                        response.sender.roleKey != UserRole.STUDENT.id)
            ) {
                // A private message is shown only to the student named in its student_userID.
                if (response.viewType == MessageViewType.PRIVATE_MESSAGE &&
                    response.attributes?.student_userID != userId
                ) return
                // The cap depends on Configuration.qualityLevel and falls back to 200, 300 or 500
                // when qualityLimits has no entry. Levels above 2 use the max entry.
                val messageLimit = when (Configuration.qualityLevel) {
                    0 -> Configuration.qualityLimits?.get("min") ?: 200
                    1 -> Configuration.qualityLimits?.get("medium") ?: 300
                    2 -> Configuration.qualityLimits?.get("max") ?: 500
                    else -> Configuration.qualityLimits?.get("max") ?: 500
                }
                // A limit of 0 means no cap. At most one oldest message is removed per call, and
                // only when the size already exceeds the limit. With a limit of 200, the list
                // grows to 201 and then stays there, because each add follows one removal.
                if (messageLimit != 0 && chatMessages.size > messageLimit) {
                    chatMessages.removeAt(0)
                }
                chatMessages.add(response)
                messageCount++
                hasNewMessage = true
                isOwnMessage = response.isCurrentActiveUser &&
                        response.attributes?.messageType != MessageTypes.PRIVATE_MESSAGE.value
                _onUpdateMessageListing.value = ChatFragment.Companion.MessageListing.CHAT_LISTING
            }
        }
    }

    // Player latency in seconds, or "untitled" when it is unknown or disabled
    internal fun computeLatencyLabel(): String {
        // liveLatency is in milliseconds and whole seconds are returned; for example, 2500 gives
        // "2". A missing player yields null, which passes the first check and fails the second.
        if (playerHolder?.getPlayer()?.liveLatency != 0L) {
            if (playerHolder?.getPlayer()?.liveLatency != null && isLiveLatencyEnabled) {
                return ((playerHolder?.getPlayer()?.liveLatency ?: 0L) / 1000).toString()
            }
        }
        // Zero latency, a missing player and disabled latency all end here.
        return "Untitled".lowercase()
    }

    private fun updatePinnedMessages(response: ChatMessageResponse) {
        // Unpinning a messageId that is not pinned does nothing.
        if (response.attributes?.messageType == MessageTypes.UNPINNED_MESSAGE.value) {
            val message = pinnedMessages.find { it.attributes?.messageId == response.attributes?.messageId } ?: return
            pinnedMessages.remove(message)
            pinnedIds.remove(message.attributes?.messageId)
        } else {
            if (pinnedIds.contains(response.attributes?.messageId)) return
            // At three pins, the oldest pin and its id are removed first, so pins A, B and C
            // followed by D leave B, C and D.
            if (pinnedMessages.size == 3) pinnedIds.remove(pinnedMessages.removeAt(0).attributes?.messageId)
            // A pin without a messageId is stored but not tracked in pinnedIds.
            response.attributes?.messageId?.let { pinnedIds.add(it) }
            pinnedMessages.add(response)
        }
    }

    /**
     * Because && binds tighter than ||, the rules are these. classExit messages and non-persisted
     * types never show, and "Left" never shows. "Joined" shows only from a teacher, or as this
     * user's own while the chat list is still empty. Everything else shows. For example, another
     * student's Joined is hidden, and so is this user's own Joined once the list has messages.
     */
    private fun isDisplayable(chatMessageResponse: ChatMessageResponse): Boolean {
        return !chatMessageResponse.content.equals("classExit", ignoreCase = true) &&
                MessageTypes.isPersistedType(chatMessageResponse.attributes?.messageType) &&
                ((chatMessageResponse.isCurrentActiveUser && chatMessages.isEmpty() &&
                        chatMessageResponse.content.equals("Joined", ignoreCase = true) ||
                        chatMessageResponse.sender.roleKey == UserRole.TEACHER.id) &&
                        !chatMessageResponse.content.equals("Left", true) ||
                        !chatMessageResponse.content.equals("Joined", ignoreCase = true) &&
                        !chatMessageResponse.content.equals("Left", true))
    }

    private fun joinRandomId(randomId: String) {
        // The id is recorded before sending, so a repeated Joined from the same session gets no
        // second answer, even if the first send failed.
        if (randomId.isEmpty() || sentJoinedRandomIds.contains(randomId)) return
        sentJoinedRandomIds.add(randomId)
        val request = ChatMessageRequest(
            userId = userId,
            content = MessageTypes.USER_ALREADY_JOINED.value,
            attributes = MessageAttributes(
                messageType = MessageTypes.USER_ALREADY_JOINED.value,
                random_id = sessionRandomId, same_user_random_Id = randomId,
                network_message = computeLatencyLabel()
            )
        )
        repository.sendChatMessage(request)
    }

    /**
     * Each updater stores the flag read by processMessage and the UI, then emits it to observers.
     */
    fun updateChatLocked(locked: Boolean) {
        isChatLocked = locked
        _chatLocked.tryEmit(locked)
    }

    fun updateHandRaiseEnabled(enabled: Boolean) {
        isHandRaiseEnabled = enabled
        _handRaiseEnabledUpdates.tryEmit(enabled)
    }

    fun updatePrivateChat(privateChat: Boolean) {
        isPrivateChat = privateChat
        _privateChatUpdates.tryEmit(privateChat)
    }

    fun hasDisplayName() = displayName.isNotBlank()

    /**
     * The request runs on the IO dispatcher; the response is stored downstream of flowOn, on the
     * main thread. catch swallows failures, so on error neither LiveData receives anything.
     */
    fun getAskDoubtsMessages() = AskDoubtsMessagesFlow(flow {
        emit(repository.getAskDoubtsMessages(eventId))
    }.flowOn(Dispatchers.IO), this).catch { }.asLiveData(viewModelScope.coroutineContext)

    /**
     * Works like getAskDoubtsMessages; each call builds a new request and a new LiveData.
     */
    fun getHandOutMessages() = HandOutMessagesFlow(flow {
        emit(repository.getHandOutMessages(eventId))
    }.flowOn(Dispatchers.IO), this).catch { }.asLiveData(viewModelScope.coroutineContext)

    fun isFeedbackSubmitted() = FeedbackSubmittedFlow(flow {
        val feedbackResponse = repository.isFeedbackSubmitted(eventId, userId)
        // A null response or null data counts as submitted; only an explicit false gives false.
        emit(feedbackResponse?.data != false)
    }.flowOn(Dispatchers.IO), this).catch { }.asLiveData(viewModelScope.coroutineContext)

    fun submitFeedback(rating: String?, issue: String?, feedbackRemark: String?) =
        SubmitFeedbackFlow(flow {
            val feedbackRequest = FeedbackRequest(rating, issue, feedbackRemark)
            val response = repository.submitFeedback(feedbackRequest, eventId, userId)
            // Success requires an explicit true; a null response gives false.
            emit(response?.success == true)
        }.flowOn(Dispatchers.IO), this).catch { }.asLiveData(viewModelScope.coroutineContext)

    fun syncUserJoined() = flow {
        // A null avatar is sent as Configuration.lastError.
        val navDirection = UserJoinedRequest(
            displayName, userId, eventId, userEmail,
            avatar ?: Configuration.lastError
        )
        emit(repository.syncUserJoined(navDirection))
    }.flowOn(Dispatchers.IO).catch { }.asLiveData(viewModelScope.coroutineContext)

    /**
     * Rebuilds both lists in step from the given list; the three-pin cap of updatePinnedMessages
     * does not apply here.
     */
    fun replacePinnedMessages(messageList: List<ChatMessageResponse>) {
        pinnedMessages.clear()
        pinnedIds.clear()
        for (response in messageList) {
            response.attributes?.messageId?.let { pinnedIds.add(it) }
        }
        pinnedMessages.addAll(messageList)
    }

    fun uploadUserDoubt(message: String?) = UploadUserDoubtFlow(flow<MediaUploaderResponse?> {
        // With no upload path, this emits null and ends without calling the repository.
        val file = uploadFilePath?.let { File(it) } ?: run { emit(null); return@flow }
        val mediaResponse = repository.uploadMediaUploaderDoubts(file)
        emit(mediaResponse)
    }.flowOn(Dispatchers.IO), this, message).catch { }.asLiveData(viewModelScope.coroutineContext)

    /**
     * Returns null and requests nothing when chatRoomId is null; an empty id is still sent.
     */
    fun joinRoom() = chatRoomId?.let {
        repository.refreshToken(eventId, displayName, userId, it, isPrivateChat, avatar)
    }

    fun disconnect() {
        repository.disconnectSocket()
    }

    /**
     * The latency report goes out before the HAND_RAISE itself, and the timer starts only when the
     * interval is positive.
     */
    fun sendHandRaise() {
        sendLatencyMessage()
        if (Configuration.intervalMillis > 0L) _liveLatencyTimer.start()
        val request = ChatMessageRequest(
            userId = userId,
            content = MessageTypes.HAND_RAISE.value,
            attributes = MessageAttributes(
                messageType = MessageTypes.HAND_RAISE.value,
                random_id = sessionRandomId,
                network_message = computeLatencyLabel()
            )
        )
        repository.sendChatMessage(request)
    }

    fun sendHandLower(withReason: Boolean = false) {
        // Stops the repeating latency reports before the lower request is sent.
        _liveLatencyTimer.cancel()
        // The reason is sent as the string "true" or "false".
        val request = ChatMessageRequest(
            userId = userId,
            content = MessageTypes.HAND_LOWER.value,
            attributes = MessageAttributes(
                messageType = MessageTypes.HAND_LOWER.value,
                handLowerReason = if (withReason) "true" else "false",
                random_id = sessionRandomId,
                network_message = computeLatencyLabel()
            )
        )
        repository.sendChatMessage(request)
    }

    fun sendMessage(message: String) {
        lastMessage = message
        // Sending "Left" with a raised hand lowers the hand first and clears isHandRaised at once,
        // without waiting for the HAND_LOWER to arrive.
        if (isHandRaised && message == "Left") {
            sendHandLower()
            isHandRaised = false
        }
        // No messageType is set, and isRecording carries the private-chat flag as "true" or
        // "false".
        val request = ChatMessageRequest(
            userId = userId,
            content = message,
            attributes = MessageAttributes(
                isRecording = isPrivateChat.toString(),
                random_id = sessionRandomId,
                network_message = computeLatencyLabel()
            )
        )
        repository.sendChatMessage(request)
    }

    fun sendSubscriberDetails(participantId: String) {
        // Carries the user's identity and the given participantId in attributes, with eventId in
        // sstScheduledId.
        val request = ChatMessageRequest(
            userId = userId,
            content = MessageTypes.SUBSCRIBER_DETAILS.value,
            attributes = MessageAttributes(
                messageType = MessageTypes.SUBSCRIBER_DETAILS.value,
                random_id = sessionRandomId,
                network_message = computeLatencyLabel(),
                avatar = avatar, sstScheduledId = eventId,
                UserId = userId, username = displayName,
                ssId = participantId, ssUserId = userId
            )
        )
        repository.sendChatMessage(request)
    }

    fun sendClassStarted() {
        val request = ChatMessageRequest(
            userId = userId,
            content = MessageTypes.CLASS_STARTED.value,
            attributes = MessageAttributes(
                messageType = MessageTypes.CLASS_STARTED.value,
                random_id = sessionRandomId,
                network_message = computeLatencyLabel()
            )
        )
        repository.sendChatMessage(request)
    }

    /** Tells the class this session is in it; another session of this user answers a "Joined". */
    fun postStatus(status: String) {
        val request = ChatMessageRequest(
            userId = userId,
            content = status,
            attributes = MessageAttributes(
                random_id = sessionRandomId,
                network_message = computeLatencyLabel()
            )
        )
        repository.sendChatMessage(request)
    }

    fun sendUserLogout(sameUserRandomId: String?) {
        // Another session of this user that receives this request with a different random_id emits
        // loggedOutElsewhere; same_user_random_Id is passed through unchanged.
        val request = ChatMessageRequest(
            userId = userId,
            content = MessageTypes.USER_LOGOUT.value,
            attributes = MessageAttributes(
                messageType = MessageTypes.USER_LOGOUT.value,
                random_id = sessionRandomId, same_user_random_Id = sameUserRandomId,
                network_message = computeLatencyLabel()
            )
        )
        repository.sendChatMessage(request)
    }

    fun sendStudentOnlineStatus() {
        val request = ChatMessageRequest(
            userId = userId,
            content = EventNames.STUDENT_ONLINE_STATUS.value,
            attributes = MessageAttributes(
                messageType = EventNames.STUDENT_ONLINE_STATUS.value,
                random_id = sessionRandomId,
                network_message = computeLatencyLabel()
            )
        )
        repository.sendChatMessage(request)
    }

    // The chat screen's view of this state -------------------------------------------------------

    val handRaiseListLiveData: MutableLiveData<ArrayList<ChatMessage>>
        get() = handRaiseList
    /**
     * The setter goes through updatePrivateChat, so privateChatUpdates also emits.
     */
    var isPrivateMode: Boolean
        get() = isPrivateChat
        set(value) = updatePrivateChat(value)
    var isDoubtsSection = false
    val userId2: String
        get() = userId
    /**
     * An alias of displayName; writing it changes what hasDisplayName and isDoubtMode report.
     */
    var userName: String
        get() = displayName
        set(value) {
            displayName = value
        }
    var isChatEnabled = true
    var isHandRaiseAllowed = true
    val isRaiseAllowed: Boolean
        get() = isHandRaiseAllowed
    var seenHandoutCount = 0
    /**
     * Set by the network error collector when a send fails, and cleared by sendPendingMessage.
     */
    var pendingMessage: String? = null
    var isRemoved = false
    var isReconnectRequired = false
    var draftMessage = ""
    /**
     * Written by the tokenFlow collector in the second init block and read by connectChat.
     */
    var chatToken: String? = null
        private set
    /**
     * An alias of chatRoomId, which joinRoom reads.
     */
    var roomId: String?
        get() = chatRoomId
        set(value) {
            chatRoomId = value
        }
    var isTyping = false
    var isRealTimeEnabled = false
    var isPublished = false
    var isPinnedOpen = false
    var isOnStage = false
    var isLoading = true
    var isAutoScrollEnabled = true
    var isLive = true
        private set
    private var uploadedFileName: String? = null
    private var listenersAttached = false

    val latencyTimer: CountDownTimer
        get() = _liveLatencyTimer
    val latencyLabelStateFlow: LiveData<String> = MutableLiveData()
    val askDoubtsMessagesLiveData: LiveData<AskDoubtsMessagesResponse>
        get() = askDoubtsMessagesData
    val handoutMessagesLiveData: LiveData<HandoutMessagesResponse>
        get() = handOutData
    /**
     * Lazy, so the feedback check runs once, on first access, and the same LiveData is reused
     * afterwards.
     */
    val feedbackSubmittedLiveData: LiveData<Boolean> by lazy { isFeedbackSubmitted() }

    /**
     * asFlow starts with the LiveData's current value, so a new collector first receives the last
     * listing when it matches.
     */
    private fun listingEvents(listing: ChatFragment.Companion.MessageListing): Flow<ChatFragment.Companion.MessageListing> =
        onUpdateMessageListing.asFlow().filter { it == listing }

    val chatMessagesLiveData: LiveData<ChatFragment.Companion.MessageListing> by lazy {
        listingEvents(ChatFragment.Companion.MessageListing.CHAT_LISTING).asLiveData()
    }
    val newMessageEvents by lazy { listingEvents(ChatFragment.Companion.MessageListing.CHAT_LISTING) }
    val pinnedMessageEvents by lazy { listingEvents(ChatFragment.Companion.MessageListing.PIN_LISTING) }
    val doubtMessageEvents by lazy { listingEvents(ChatFragment.Companion.MessageListing.DOUBTS_LISTING) }
    val handoutMessageEvents by lazy { listingEvents(ChatFragment.Companion.MessageListing.HANDOUT_LISTING) }
    private val _replyMessageEvents = createDropOldestFlow<String>()
    val replyMessageEvents = _replyMessageEvents.asSharedFlow()
    /**
     * onEach updates isChatEnabled only while something collects this flow.
     */
    val chatToggleEvents: Flow<Boolean> = chatEnabled.onEach { isChatEnabled = it }
    /**
     * Writes through isPrivateMode, so each value also emits again on privateChatUpdates.
     */
    val privateModeEvents: Flow<Boolean> = privateMode.onEach { isPrivateMode = it }
    val handRaiseToggleEvents: Flow<Boolean> = handRaiseOn.onEach(VisibilityCollector(this)::emit)
    /**
     * Pairs whose flag is false pass on their string; stageJoinedEvents takes the pairs whose flag
     * is true.
     */
    val participantRemovedEvents: Flow<String> = userPair.filter { !it.second }.map { it.first }
    /**
     * Emits this user's id when a kick names this user, and on every disconnect.
     */
    val userRemovedEvents: Flow<String> =
        merge(repository.kickedUserFlow.filter { it == userId }, repository.disconnectedFlow.map { userId })
    val stageJoinedEvents: Flow<String> = userPair.filter { it.second }.map { it.first }
    val stageLeftEvents: Flow<String> = participantRemovedEvents
    val stageInviteEvents: Flow<Unit> = emptyFlow()
    /**
     * The removal from chatMessages runs inside map, so it happens once per emission for every
     * collector of this flow.
     */
    val messageDeletedEvents: Flow<String> = repository.deletedMessageFlow.map { deleted ->
        val id = deleted.attributes.messageId
        chatMessages.removeAll { it.id == id }
        id
    }
    val messageUnpinnedEvents: Flow<Unit> = emptyFlow()
    val userBannedEvents: Flow<Unit> = emptyFlow()
    val feedbackEvents: Flow<Unit> = emptyFlow()
    val handRaiseAcceptedEvents: Flow<Unit> = emptyFlow()
    val handRaiseRejectedEvents: Flow<Unit> = emptyFlow()
    val typingEvents: Flow<Unit> = emptyFlow()
    val connectionEvents: Flow<Boolean> = repository.connectionFlow
    val errorEvents: Flow<String> = networkError
    val classEndedEvents: Flow<String> = pollUpdates
    val classExtendedEvents: Flow<String> = repository.channelFlow
    val pollEvents: Flow<PollDataModel> = pollData

    /**
     * Placed after chatToken's declaration, so chatToken's initialiser has already run before this
     * collector can write to it.
     */
    init {
        launchInLifecycle {
            repository.tokenFlow.collect { chatToken = it }
        }
    }

    fun getUploadFilePath(): String? = uploadFilePath

    fun setUploadFilePath(path: String?) {
        uploadFilePath = path
    }

    fun getUploadedFileName(): String? = uploadedFileName

    fun setUploadedFileName(name: String?) {
        uploadedFileName = name
    }

    /** Opens the socket with the token the server gave, or asks for a token first. */
    fun connectChat() {
        val token = chatToken
        if (token.isNullOrEmpty()) joinRoom() else repository.connect(token)
    }

    fun addHandRaise(participant: ChatMessage?) {
        activeUser = participant
    }

    fun setPlayerWrapper(holder: PlayerHolder?) {
        playerHolder = holder
    }

    fun setModeratorFlag(isModerator: Boolean) {
        _moderator.tryEmit(isModerator)
    }

    fun setMessage(message: String) {
        draftMessage = message
    }

    fun setLiveStatus(isLive: Boolean) {
        this.isLive = isLive
    }

    fun setListenersAttached(attached: Boolean) {
        listenersAttached = attached
    }

    /**
     * Sets the local flag and also isHandRaiseEnabled, which decides whether processMessage
     * handles a HAND_RAISE.
     */
    fun updateHandRaiseAllowed(allowed: Boolean) {
        isHandRaiseAllowed = allowed
        updateHandRaiseEnabled(allowed)
    }

    fun setHandRaiseAllowed2(accepted: Boolean) {
        isHandRaiseAccepted = accepted
    }

    fun setChatEnabledFlag(enabled: Boolean) {
        isChatEnabled = enabled
        // A StateFlow skips a value equal to its current one, so setting the same flag twice emits
        // only once.
        _chatEnabledState.value = enabled
    }

    fun sendStageEvent() = sendStudentOnlineStatus()

    fun sendPendingMessage(message: String?) {
        // Cleared before sending; if this send fails too, the error collector restores it from
        // lastMessage.
        pendingMessage = null
        message?.let { sendMessage(it) }
    }

    fun notifyParticipant(participantId: String) = sendSubscriberDetails(participantId)

    fun lowerHand(withReason: Boolean) = sendHandLower(withReason)

    /** The input takes a display name first when the user has none. */
    fun isDoubtMode(): Boolean = !hasDisplayName()
}
