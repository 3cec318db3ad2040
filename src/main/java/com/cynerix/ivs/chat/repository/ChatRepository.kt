/*
 * Bridges a chat socket and REST services to the UI through a large set of read-only shared flows.
 * On construction it starts one main-scope coroutine per socket event flow, and each one forwards
 * events into a private flow, either directly or through a collector object given this repository.
 * refreshToken saves the session values and starts a repeating token fetch. Each fetched auth
 * payload updates the chat flags, and a non-empty token is published and used to open the socket.
 * disconnectSocket cancels that repeating job and restarts the socket. The other suspend methods
 * each wrap one REST call and turn failures into null or false.
 */
package com.cynerix.ivs.chat.repository

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.cynerix.ivs.chat.repository.models.AskDoubtsMessagesResponse
import com.cynerix.ivs.chat.repository.models.AuthResponseData
import com.cynerix.ivs.chat.repository.models.BaseResponseData
import com.cynerix.ivs.chat.repository.models.ChatMessageRequest
import com.cynerix.ivs.chat.repository.models.ChatMessageResponse
import com.cynerix.ivs.chat.repository.models.DeleteMessageResponse
import com.cynerix.ivs.chat.repository.models.FeedbackRequest
import com.cynerix.ivs.chat.repository.models.FeedbackResponseData
import com.cynerix.ivs.chat.repository.models.HandoutMessagesResponse
import com.cynerix.ivs.chat.repository.models.NetworkError
import com.cynerix.ivs.chat.repository.models.UserJoinedRequest
import com.cynerix.ivs.chat.repository.networking.NetworkClient
import com.cynerix.ivs.chat.repository.networking.models.MediaUploaderResponse
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.createDropOldestFlow
import com.cynerix.ivs.common.isCollapsed
import com.cynerix.ivs.common.json
import com.cynerix.ivs.common.launchOnMainScope
import com.cynerix.ivs.common.startRepeating
import com.cynerix.ivs.player.entity.PollDataModel

import java.io.File
import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.encodeToString

import okhttp3.MultipartBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody

class ChatRepository @Inject constructor(
    private val socketClient: SocketClient,
    private val networkClient: NetworkClient,
) {
    private var userName = ""
    private var userId = ""
    private var chatRoomId = ""
    private var isHost = false
    private var isUserJoined: Boolean = false
    /**
     * Holds the repeating token job so that refreshToken and disconnectSocket can cancel it; it
     * stays null until refreshToken runs.
     */
    private var tokenJob: Job? = null

    /**
     * Bound to the main looper, so the runnable and scheduleRefresh run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Calls scheduleRefresh, which posts this same runnable again, so each run queues the next
     * one.
     */
    private val runnable: Runnable = Runnable { scheduleRefresh() }

    private val connectionState = createDropOldestFlow<Boolean>()
    private val kickedUserState = createDropOldestFlow<String>()
    private val bookmarkState = createDropOldestFlow<Boolean>()
    private val extendPollTimeState = createDropOldestFlow<String>()
    private val deletedMessageState = createDropOldestFlow<DeleteMessageResponse>()
    private val tokenState = createDropOldestFlow<String>()

    /**
     * Internal rather than private, so other classes in the module can emit chat messages that
     * reach chatMessageFlow subscribers; pollDataState below is exposed the same way.
     */
    internal val chatMessageState = createDropOldestFlow<ChatMessageResponse>()
    private val chatEnabledState = createDropOldestFlow<Boolean>()
    private val chatStatusState = createDropOldestFlow<Boolean>()
    private val privateModeState = createDropOldestFlow<Boolean>()
    private val moderatorState = createDropOldestFlow<Boolean>()
    private val userPairState = createDropOldestFlow<Pair<String, Boolean>>()
    private val userNameState = createDropOldestFlow<String>()
    private val avatarState = createDropOldestFlow<String>()
    private val channelState = createDropOldestFlow<String>()
    private val pollState = createDropOldestFlow<String>()
    private val chatRoomState = createDropOldestFlow<String>()
    private val handRaiseState = createDropOldestFlow<Boolean>()
    private val networkErrorState = createDropOldestFlow<NetworkError>()
    private val privateModeFlowState = createDropOldestFlow<Boolean>()
    private val handRaiseOnState = createDropOldestFlow<Boolean>()
    private val userPairAltState = createDropOldestFlow<Pair<String, Boolean>>()
    private val channelFlowState = createDropOldestFlow<String>()
    private val userPairAltState2 = createDropOldestFlow<Pair<String, Boolean>>()
    internal val pollDataState = createDropOldestFlow<PollDataModel>()
    private val disconnectedState = createDropOldestFlow<Unit>()


    /**
     * Runs at construction, so every socket flow is already being collected before any caller
     * subscribes to the public flows. Each flow gets its own coroutine, so a slow collector does
     * not hold up the others.
     */
    init {
        launchOnMainScope {
            socketClient.errorFlow.collect(NetworkErrorCollector(this@ChatRepository))
        }

        launchOnMainScope {
            socketClient.stageUserFlow.collect(UserStatusCollector(this@ChatRepository))
        }

        launchOnMainScope {
            socketClient.unmutedFlow.collect(NameCollector(this@ChatRepository))
        }

        launchOnMainScope {
            socketClient.onlineStatusFlow.collect(DescriptionCollector(this@ChatRepository))
        }

        launchOnMainScope {
            socketClient.classEndPollFlow.collect(TitleCollector(this@ChatRepository))
        }

        launchOnMainScope {
            socketClient.cameraPositionFlow.collect(LabelCollector(this@ChatRepository))
        }

        launchOnMainScope {
            socketClient.extendPollTimeFlow.collect(TextCollector(this@ChatRepository))
        }

        launchOnMainScope {
            // Any disconnect event publishes false on connectionFlow; the event's payload is
            // ignored.
            socketClient.disconnectFlow.collect {
                connectionState.tryEmit(false)
            }
        }

        launchOnMainScope {
            socketClient.bookmarkFlow.collect(TypingCollector(this@ChatRepository))
        }

        launchOnMainScope {
            socketClient.pollDataFlow.collect(PollCollector(this@ChatRepository))
        }

        launchOnMainScope {
            socketClient.kickedUserFlow.collect(ErrorTextCollector(this@ChatRepository))
        }

        launchOnMainScope {
            socketClient.chatFlow.collect(ActiveCollector(this@ChatRepository))
        }
        launchOnMainScope {
            socketClient.privateModeFlow.collect(MutedCollector(this@ChatRepository))
        }
        launchOnMainScope {
            socketClient.handRaiseFlow.collect(OnlineCollector(this@ChatRepository))
        }
        launchOnMainScope {
            socketClient.doubtMuteFlow.collect(UserStatusSetCollector(this@ChatRepository))
        }
        launchOnMainScope {
            socketClient.studentVideoFlow.collect(UserRecordCollector(this@ChatRepository))
        }
        launchOnMainScope {
            socketClient.extendMinutesFlow.collect(SubtitleCollector(this@ChatRepository))
        }

        launchOnMainScope {
            // Each open event is mapped to true, so the collector receives a Boolean whatever the
            // socket emits.
            socketClient.openFlow.map { true }.collect(ConnectedCollector(this@ChatRepository))
        }

        launchOnMainScope {
            // Deleted-message events are passed through unchanged to deletedMessageFlow.
            socketClient.deleteMessageFlow.collect { deleted -> deletedMessageState.tryEmit(deleted) }
        }

        launchOnMainScope {
            socketClient.chatMessageFlow.collect(MessageCollector(this@ChatRepository))
        }

        // Starts a tick that reschedules itself every 500 ms
        handler.postDelayed(runnable, 500)

    }

    /**
     * Each public flow is a read-only view of one private state, and the names do not always
     * match. For example, chatEnabledStateFlow reads chatStatusState, chatEnabledFlow reads
     * chatEnabledState, chatStatusFlow reads privateModeState, and userAvatarFlow reads
     * channelState.
     */
    val connectionFlow: SharedFlow<Boolean> = connectionState.asSharedFlow()
    val kickedUserFlow: SharedFlow<String> = kickedUserState.asSharedFlow()
    val bookmarkFlow: SharedFlow<Boolean> = bookmarkState.asSharedFlow()
    val extendPollTimeFlow: SharedFlow<String> = extendPollTimeState.asSharedFlow()
    val deletedMessageFlow: SharedFlow<DeleteMessageResponse> = deletedMessageState.asSharedFlow()
    val tokenFlow: SharedFlow<String> = tokenState.asSharedFlow()
    val chatMessageFlow: SharedFlow<ChatMessageResponse> = chatMessageState.asSharedFlow()
    val chatEnabledStateFlow: SharedFlow<Boolean> = chatStatusState.asSharedFlow()
    val chatEnabledFlow: SharedFlow<Boolean> = chatEnabledState.asSharedFlow()
    val chatStatusFlow: SharedFlow<Boolean> = privateModeState.asSharedFlow()
    val moderatorFlow: SharedFlow<Boolean> = moderatorState.asSharedFlow()
    val userPairFlow: SharedFlow<Pair<String, Boolean>> = userPairState.asSharedFlow()
    val avatarFlow: SharedFlow<String> = avatarState.asSharedFlow()
    val userNameFlow: SharedFlow<String> = userNameState.asSharedFlow()
    val userAvatarFlow: SharedFlow<String> = channelState.asSharedFlow()
    val pollFlow: SharedFlow<String> = pollState.asSharedFlow()
    val chatRoomFlow: SharedFlow<String> = chatRoomState.asSharedFlow()
    val handRaiseFlow: SharedFlow<Boolean> = handRaiseState.asSharedFlow()
    val pollDataFlow: SharedFlow<PollDataModel> = pollDataState.asSharedFlow()
    val networkErrorFlow: SharedFlow<NetworkError> = networkErrorState.asSharedFlow()
    val privateModeFlow: SharedFlow<Boolean> = privateModeFlowState.asSharedFlow()
    val handRaiseOnFlow: SharedFlow<Boolean> = handRaiseOnState.asSharedFlow()
    val userPairAltFlow: SharedFlow<Pair<String, Boolean>> = userPairAltState.asSharedFlow()
    val userPairAltFlow2: SharedFlow<Pair<String, Boolean>> = userPairAltState2.asSharedFlow()
    val channelFlow: SharedFlow<String> = channelFlowState.asSharedFlow()
    /** A moderator removed this user from the chat (the socket is closed and stays closed). */
    val disconnectedFlow: SharedFlow<Unit> = disconnectedState.asSharedFlow()

    /**
     * These getters return the mutable flows themselves, so internal callers such as the
     * collectors can emit into the same streams that the public flows expose.
     */
    internal fun getNetworkErrorStateOf() = networkErrorState

    internal fun getDisconnectedStateOf() = disconnectedState

    // The states the socket's forwarders (the *Collector classes here) fill, one each.
    internal fun getConnectedStateOf() = connectionState
    internal fun getActiveStateOf() = chatEnabledState
    internal fun getMutedStateOf() = privateModeFlowState
    internal fun getOnlineStateOf() = handRaiseOnState
    internal fun getTypingStateOf() = bookmarkState
    internal fun getNameStateOf() = userNameState
    internal fun getDescriptionStateOf() = avatarState
    internal fun getTitleStateOf() = pollState
    internal fun getLabelStateOf() = chatRoomState
    internal fun getTextStateOf() = extendPollTimeState
    internal fun getErrorTextStateOf() = kickedUserState
    internal fun getSubtitleStateOf() = channelFlowState
    internal fun getUserStatusStateOf() = userPairState
    internal fun getUserStatusSetStateOf() = userPairAltState
    internal fun getUserRecordStateOf() = userPairAltState2

    /**
     * Only replaces the stored name. A token request already scheduled keeps the name that was
     * passed to refreshToken.
     */
    internal fun setUserName(name: String) {
        userName = name
    }

    /** Stops the hourly token requests and closes the socket. */
    internal fun disconnect() = disconnectSocket()

    /**
     * Removing the callbacks before posting again ensures that at most one copy of the runnable is
     * waiting on the handler. Any exception is logged rather than thrown, so the loop cannot crash
     * the main thread.
     */
    private fun scheduleRefresh() {
        try {
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, 500)
        } catch (e: Throwable) {
            Log.d("IVSPlayerView", "Error happened: ${e.localizedMessage}")
        }
    }

    /**
     * Each call launches a separate coroutine and returns its Job. A failed or non-successful
     * response is ignored, so the auth flows keep their last values until the next scheduled
     * request.
     */
    private fun startTokenRequest(scheduledId: String, userName: String, avatar: String?) =
        launchOnMainScope {
            try {
                // A null avatar is sent as an empty string, because the service call takes a
                // non-null value.
                val response = networkClient.primaryService.getToken(scheduledId, userName, avatar ?: "")
                if (response.isSuccessful) {
                    applyAuthData(response.body())
                }
            } catch (_: Exception) {
            }
        }

    /**
     * The token job is cancelled before the restart, so a request already in flight cannot connect
     * the socket again afterwards.
     */
    fun disconnectSocket() {
        tokenJob?.cancel()
        socketClient.restart()
    }

    /** Opens the socket again with a token the server gave earlier. */
    fun connect(token: String) = socketClient.connect(token)

    /**
     * Returns the body only for a successful HTTP status; the body itself may still be null. Other
     * exceptions become null, but CancellationException is rethrown so that the caller's coroutine
     * still cancels. The next two reads follow the same pattern.
     */
    suspend fun getAskDoubtsMessages(channelId: String): AskDoubtsMessagesResponse? = try {
        networkClient.primaryService.getAskDoubtsMessages(channelId).let { response ->
            if (response.isSuccessful) {
                response.body()
            } else {
                null
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        null
    }

    suspend fun getHandOutMessages(channelId: String): HandoutMessagesResponse? = try {
        networkClient.primaryService.getHandOutMessages(channelId).let { response ->
            if (response.isSuccessful) {
                response.body()
            } else {
                null
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        null
    }

    suspend fun isFeedbackSubmitted(channelId: String, userId: String): FeedbackResponseData? =
        try {
            networkClient.primaryService.getFeedbackSubmitted(channelId, userId)
                .let { response ->
                    if (response.isSuccessful) {
                        response.body()
                    } else {
                        null
                    }
                }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            null
        }

    /**
     * Returns true only when the call completes with a successful status. Every exception,
     * including cancellation, is caught and returns false.
     */
    suspend fun syncUserJoined(request: UserJoinedRequest): Boolean {
        try {
            networkClient.primaryService.syncUserJoined(request).let { response ->
                return response.isSuccessful
            }
        } catch (_: Exception) {
        }
        return false
    }

    /**
     * Each field is applied only when it is present, so a partial payload leaves the other flows
     * unchanged. chatStatus and privateMode are converted through isCollapsed before they are
     * emitted.
     */
    private fun applyAuthData(data: AuthResponseData?) {
        val token = data?.data
        data?.chatStatus?.let {
            chatEnabledState.tryEmit(it.isCollapsed())
        }
        data?.privateMode?.let {
            privateModeState.tryEmit(it.isCollapsed())
        }
        data?.isHandRaiseOn?.let {
            handRaiseOnState.tryEmit(it)
        }
        // The token is emitted on tokenFlow before the socket connects, so subscribers see it
        // first. A null or empty token neither emits nor connects.
        token?.takeIf { it.isNotEmpty() }?.let { auth ->
            tokenState.tryEmit(auth)
            socketClient.connect(auth)
        }
    }

    /**
     * The session fields are overwritten on each call. The lambda captures the parameters, so
     * later changes to the fields do not affect requests already scheduled.
     */
    internal fun refreshToken(
        scheduledId: String,
        userName: String,
        userId: String,
        chatRoomId: String,
        isHost: Boolean,
        avatar: String?,
    ) {
        this.userName = userName
        this.userId = userId
        this.chatRoomId = chatRoomId
        this.isHost = isHost
        // Cancelling first keeps a single repeating loop alive even when refreshToken is called
        // more than once.
        tokenJob?.cancel()
        // The interval works out as 1 × 60 × 60 × 1000 = 3,600,000 ms, which is one hour.
        tokenJob = startRepeating(interval = 1 * 60 * 60 * 1000.toLong()) {
            startTokenRequest(
                scheduledId,
                userName,
                avatar
            )
        }
    }

    /**
     * The request is encoded to a JSON string with the shared json instance and sent over the
     * socket without waiting for a reply.
     */
    fun sendChatMessage(chatMessage: ChatMessageRequest) {
        socketClient.sendMessage(json.encodeToString(chatMessage))
    }

    /**
     * Returns the body on a successful status and null otherwise. Exceptions are swallowed and
     * also give null.
     */
    suspend fun submitFeedback(
        request: FeedbackRequest,
        channelId: String,
        userId: String
    ): FeedbackResponseData? {
        try {
            networkClient.primaryService.submitFeedback(request, channelId, userId, 0)
                .let { response ->
                    if (response.isSuccessful) {
                        return response.body()
                    } else {
                        return null
                    }
                }
        } catch (_: Exception) {
        }
        return null
    }

    suspend fun uploadMediaUploaderDoubts(doubtFile: File): MediaUploaderResponse? {
        try {
            // jpg and jpeg both map to image/jpeg and png maps to image/png. Any other extension
            // is used as is, so "webp" gives image/webp. toMediaTypeOrNull yields null for a
            // string it cannot parse, such as a file with no extension, and the body is then sent
            // without a content type.
            val mimeType = when (doubtFile.extension) {
                "jpg", "jpeg" -> "image/jpeg"
                "png" -> "image/png"
                else -> "image/${doubtFile.extension}"
            }.toMediaTypeOrNull()
            val requestBody = doubtFile.asRequestBody(mimeType)
            // The file goes in a multipart form field named "file" and keeps its own file name.
            val multipartBody = MultipartBody.Part.createFormData(
                "file",
                doubtFile.name,
                requestBody
            )
            // The upload folder depends on the configured vendor type, and any vendor not listed
            // falls back to the last folder.
            val folder = when (Configuration.vendorType) {
                Configuration.VendorType.SKILL_APP -> "Skills-LiveClassComments"
                Configuration.VendorType.SANKALP_APP -> "Sankalp-LiveClassComments"
                Configuration.VendorType.SIQ_APP -> "StudyIq-LiveClassComments"
                else -> "Adda247-LiveClassComments"
            }
            networkClient.uploadService.uploadDoubt(folder, multipartBody).let { response ->
                if (response.isSuccessful) {
                    // Only the nested response field of the upload result is returned. A missing
                    // body, a failed status or an exception all give null.
                    return response.body()?.response
                } else {
                    return null
                }
            }
        } catch (_: Exception) {
        }
        return null
    }
}
