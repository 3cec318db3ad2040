/*
 * Keeps one WebSocket connection to the chat server, turns each incoming text frame into a typed
 * value and publishes it on one of many shared flows that other code collects. connect opens the
 * socket from a main-scope coroutine and installs a listener; onMessage sorts frames by eventType
 * into handleMessage for chat, handleEvent for class events, or an error emission. The close
 * callbacks share the networkError field: onClosing stores the close reason, and onClosed or
 * onFailure emits it and clears it. sendMessage and restart act on the socket left by an earlier
 * connect, and stage join and leave frames are chained through stageFrames so they take effect in
 * arrival order.
 */
package com.cynerix.ivs.chat.repository

import android.util.Log
import com.cynerix.ivs.chat.repository.models.ChatMessageResponse
import com.cynerix.ivs.chat.repository.models.ClassEndResponse
import com.cynerix.ivs.chat.repository.models.ClassExtendResponse
import com.cynerix.ivs.chat.repository.models.DeleteMessageResponse
import com.cynerix.ivs.chat.repository.models.ErrorCode
import com.cynerix.ivs.chat.repository.models.Event
import com.cynerix.ivs.chat.repository.models.EventNames
import com.cynerix.ivs.chat.repository.models.EventTypes
import com.cynerix.ivs.chat.repository.models.ExtendPollTimeResponse
import com.cynerix.ivs.chat.repository.models.JoinStageUserResponse
import com.cynerix.ivs.chat.repository.models.KickUserResponse
import com.cynerix.ivs.chat.repository.models.MessageTypes
import com.cynerix.ivs.chat.repository.models.MetaDataType
import com.cynerix.ivs.chat.repository.models.NetworkError
import com.cynerix.ivs.chat.repository.models.PollEventResponse
import com.cynerix.ivs.chat.repository.models.PrivateMessageModeResponse
import com.cynerix.ivs.chat.repository.models.Sender
import com.cynerix.ivs.chat.repository.models.StagesCameraPositionResponse
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.createDropOldestFlow
import com.cynerix.ivs.common.enums.UserRole
import com.cynerix.ivs.common.json
import com.cynerix.ivs.common.launchOnIoScope
import com.cynerix.ivs.common.launchOnMainScope
import com.cynerix.ivs.player.entity.MetaDataBaseModel
import com.cynerix.ivs.player.entity.PollDataModel
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.Job
import kotlinx.serialization.decodeFromString
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.internal.ws.RealWebSocket
import okhttp3.logging.HttpLoggingInterceptor
import java.net.SocketException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Each private flow below is written only from inside this class and is exposed read-only through
 * the matching public flow further down.
 */
class SocketClient @Inject constructor() {
    /**
     * Current socket; null before the first connect and briefly while connect replaces an old one.
     * It is typed as RealWebSocket because connect casts the result of newWebSocket.
     */
    private var webSocket: RealWebSocket? = null
    /**
     * Set true by a decoded JOIN_STAGE and false by every LEAVE_STAGE; it decides whether a leave
     * is delayed.
     */
    private var onStage    = false
    /**
     * Last launched stage coroutine. Each new JOIN_STAGE or LEAVE_STAGE job joins this one before
     * running, so the jobs form a chain in arrival order.
     */
    private var stageFrames: Job? = null
    private var connecting = false
    /**
     * Error built by onClosing or onClosed from the close reason. A later onClosed or onFailure
     * emits this value instead of a generic error, and those callbacks reset it to null.
     */
    private var networkError: NetworkError? = null
    /**
     * Text of the last sent message; cleared when a chat message with the same content comes back
     * from the server.
     */
    private var lastRequest: String? = null

    /**
     * Emits Unit from onOpen each time a socket finishes its handshake.
     */
    private val openSignal = createDropOldestFlow<Unit>()
    private val kickedUser = createDropOldestFlow<String>()
    private val deletedMessage = createDropOldestFlow<DeleteMessageResponse>()
    private val chatMessage = createDropOldestFlow<ChatMessageResponse>()
    private val errorEvent = createDropOldestFlow<NetworkError>()
    private val disconnected = createDropOldestFlow<Boolean>()
    private val chatEnabled = createDropOldestFlow<Boolean>()
    private val privateMode  = createDropOldestFlow<Boolean>()
    private val handRaise = createDropOldestFlow<Boolean>()
    private val doubtMute = createDropOldestFlow<Pair<String, Boolean>>()
    private val studentVideo = createDropOldestFlow<Pair<String, Boolean>>()
    private val extendMinutes = createDropOldestFlow<String>()
    private val stageUser = createDropOldestFlow<Pair<String, Boolean>>()
    private val unmutedUser = createDropOldestFlow<String>()
    private val onlineStatus = createDropOldestFlow<String>()
    private val classEndPoll = createDropOldestFlow<String>()
    private val cameraPosition = createDropOldestFlow<String>()
    private val extendPollTime = createDropOldestFlow<String>()
    private val bookmark = createDropOldestFlow<Boolean>()
    private val pollData = createDropOldestFlow<PollDataModel>()

    val openFlow = openSignal.asSharedFlow()
    val kickedUserFlow = kickedUser.asSharedFlow()
    val deleteMessageFlow = deletedMessage.asSharedFlow()
    val chatMessageFlow = chatMessage.asSharedFlow()
    val errorFlow = errorEvent.asSharedFlow()
    val disconnectFlow = disconnected.asSharedFlow()
    val chatFlow = chatEnabled.asSharedFlow()
    val privateModeFlow  = privateMode.asSharedFlow()
    val handRaiseFlow = handRaise.asSharedFlow()
    val doubtMuteFlow = doubtMute.asSharedFlow()
    val studentVideoFlow= studentVideo.asSharedFlow()
    val extendMinutesFlow= extendMinutes.asSharedFlow()
    val stageUserFlow= stageUser.asSharedFlow()
    val unmutedFlow= unmutedUser.asSharedFlow()
    val onlineStatusFlow= onlineStatus.asSharedFlow()
    val classEndPollFlow= classEndPoll.asSharedFlow()
    val cameraPositionFlow= cameraPosition.asSharedFlow()
    val extendPollTimeFlow= extendPollTime.asSharedFlow()
    val bookmarkFlow= bookmark.asSharedFlow()
    val pollDataFlow= pollData.asSharedFlow()

    /**
     * Shared by every connect call. The 30 s ping interval keeps the socket alive and lets OkHttp
     * fail a silent connection. Connection retry is off, so a failed handshake goes straight to
     * onFailure. BODY-level logging prints requests and responses, with the token header hidden.
     */
    private val httpClient = OkHttpClient.Builder()
        .pingInterval(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .connectTimeout(15, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .addInterceptor(HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
            // the auth token travels in this header
            redactHeader("Sec-WebSocket-Protocol")
        })
        .build()

    /**
     * Builds the upgrade request to the configured URL, carrying the token as the subprotocol
     * header and fixing the WebSocket protocol version at 13.
     */
    private fun buildRequest(token: String): Request {
        return Request.Builder()
            .url(Configuration.playerConfig.webSocketUrl)
            .header("Sec-WebSocket-Protocol", token)
            .header("Sec-WebSocket-Version", "13")
            .build()
    }

    /**
     * Routes a frame whose eventType is EVENT by its eventName. Each case decodes the full text
     * again into its own response type. A body that fails to decode is dropped without any error
     * emission, and a missing user id or value is passed on as an empty string. Frames whose Event
     * cannot be parsed, or whose name is unknown, fall to the empty else branch.
     */
    private fun handleEvent(text: String) {
        Log.d("IVSPlayerView", "Event received: $text")
        val event = try { json.decodeFromString<Event>(text) } catch (_: Exception) { null }
        when (event?.eventName) {
            EventNames.DELETE_MESSAGE -> {
                val res = try { json.decodeFromString<DeleteMessageResponse>(text) } catch (_: Exception) { null }
                if (res != null) deletedMessage.tryEmit(res)
            }
            EventNames.DISCONNECT_USER -> {
                val res = try { json.decodeFromString<KickUserResponse>(text) } catch (_: Exception) { null }
                if (res != null) kickedUser.tryEmit(res.userId ?: "")
            }
            EventNames.PRIVATE_MESSAGE_MODE -> {
                val res = try { json.decodeFromString<PrivateMessageModeResponse>(text) } catch (_: Exception) { null }
                if (res != null) privateMode.tryEmit(res.isPrivateModeEnable)
            }
            EventNames.LEAVE_STAGE -> {
                // Capturing the previous job before replacing stageFrames lets this coroutine wait
                // for it. Example: JOIN then LEAVE arrive together; the leave joins the join job,
                // sees onStage true, waits 2000 ms and only then emits (id, false).
                val before = stageFrames
                stageFrames = launchOnIoScope {
                    before?.join()
                    // When a JOIN_STAGE was seen earlier, the leave is held back 2000 ms. The wait
                    // runs in a coroutine, so other frames are not held up; stage frames still
                    // take effect in the order they came.
                    if (onStage) delay(2000)
                    // Cleared even when the body below fails to decode, so the next leave is not
                    // delayed.
                    onStage = false
                    val res = try { json.decodeFromString<JoinStageUserResponse>(text) } catch (_: Exception) { null }
                    if (res != null) stageUser.tryEmit((res.userId ?: "") to false)
                }
            }
            EventNames.JOIN_STAGE -> {
                val before = stageFrames
                stageFrames = launchOnIoScope {
                    before?.join()
                    // A join that fails to decode leaves onStage unchanged and emits nothing.
                    val res = try { json.decodeFromString<JoinStageUserResponse>(text) } catch (_: Exception) { null }
                    if (res != null) {
                        onStage = true
                        stageUser.tryEmit((res.userId ?: "") to true)
                    }
                }
            }
            EventNames.STUDENT_UNMUTE -> {
                val res = try { json.decodeFromString<JoinStageUserResponse>(text) } catch (_: Exception) { null }
                if (res != null) unmutedUser.tryEmit(res.userId ?: "")
            }
            EventNames.STUDENT_ONLINE_STATUS -> {
                val res = try { json.decodeFromString<JoinStageUserResponse>(text) } catch (_: Exception) { null }
                if (res != null) onlineStatus.tryEmit(res.userId ?: "")
            }
            EventNames.CLASS_END -> {
                val res = try { json.decodeFromString<ClassEndResponse>(text) } catch (_: Exception) { null }
                if (res != null) classEndPoll.tryEmit(res.poll ?: "")
            }
            // These four carry no body to decode; the event name alone sets the flag.
            EventNames.CHAT_ON -> chatEnabled.tryEmit(true)
            EventNames.CHAT_OFF -> chatEnabled.tryEmit(false)
            EventNames.HAND_RAISE_ENABLE -> handRaise.tryEmit(true)
            EventNames.HAND_RAISE_DISABLE -> handRaise.tryEmit(false)
            // Mute and unmute share doubtMute and are told apart by the Boolean in the pair. The
            // video status events below work the same way.
            EventNames.DOUBT_ROOM_MUTE_PARTICIPANT -> {
                val res = try { json.decodeFromString<JoinStageUserResponse>(text) } catch (_: Exception) { null }
                if (res != null) doubtMute.tryEmit((res.userId ?: "") to true)
            }
            EventNames.DOUBT_ROOM_UNMUTE_PARTICIPANT -> {
                val res = try { json.decodeFromString<JoinStageUserResponse>(text) } catch (_: Exception) { null }
                if (res != null) doubtMute.tryEmit((res.userId ?: "") to false)
            }
            EventNames.CLASS_EXTEND -> {
                val res = try { json.decodeFromString<ClassExtendResponse>(text) } catch (_: Exception) { null }
                if (res != null) extendMinutes.tryEmit(res.minutesExtend ?: "")
            }
            EventNames.STUDENT_VIDEO_STATUS_ON -> {
                val res = try { json.decodeFromString<JoinStageUserResponse>(text) } catch (_: Exception) { null }
                if (res != null) studentVideo.tryEmit((res.userId ?: "") to true)
            }
            EventNames.STUDENT_VIDEO_STATUS_OFF -> {
                val res = try { json.decodeFromString<JoinStageUserResponse>(text) } catch (_: Exception) { null }
                if (res != null) studentVideo.tryEmit((res.userId ?: "") to false)
            }
            EventNames.STAGE_CAMERA_POSITION -> {
                val res = try { json.decodeFromString<StagesCameraPositionResponse>(text) } catch (_: Exception) { null }
                if (res != null) cameraPosition.tryEmit(res.cameraPosition ?: "")
            }
            EventNames.EXTEND_POLL_TIME -> {
                val res = try { json.decodeFromString<ExtendPollTimeResponse>(text) } catch (_: Exception) { null }
                if (res != null) extendPollTime.tryEmit(res.extendTime ?: "")
            }

            // Both poll events decode the pollData string in attributes with Gson twice. The first
            // pass reads the base model to get meta_data_type; the second, run only when that
            // equals the POLL value, reads the full poll model. Other metadata types are dropped,
            // and create and result events both land on the same pollData flow.
            EventNames.REALTIME_CREATE_POLL_EVENT -> {
                val res = try { json.decodeFromString<PollEventResponse>(text) } catch (_: Exception) { null }
                if (res != null) {
                    val metaDataBase = Gson().fromJson(res.attributes.pollData, MetaDataBaseModel::class.java)
                    if(metaDataBase.meta_data_type == MetaDataType.POLL.value){
                        val pollInfo = Gson().fromJson(res.attributes.pollData, PollDataModel::class.java)
                        pollData.tryEmit(pollInfo)
                    }
                }
            }
            EventNames.REALTIME_RENDER_POLL_RESULT_EVENT -> {
                val res = try { json.decodeFromString<PollEventResponse>(text) } catch (_: Exception) { null }
                if (res != null) {
                    val metaDataBase = Gson().fromJson(res.attributes.pollData, MetaDataBaseModel::class.java)
                    if(metaDataBase.meta_data_type == MetaDataType.POLL.value){
                        val pollInfo = Gson().fromJson(res.attributes.pollData, PollDataModel::class.java)
                        pollData.tryEmit(pollInfo)
                    }
                }
            }

            // Bookmark start and stop only toggle the bookmark flag.
            EventNames.REALTIME_BOOKMARK_START_EVENT -> {
                bookmark.tryEmit(true)
            }
            EventNames.REALTIME_BOOKMARK_STOP_EVENT -> {
                bookmark.tryEmit(false)
            }
            else -> {}
        }
    }

    /**
     * Handles frames whose eventType is MESSAGE. A decode failure emits MESSAGE_RECEIVE_FAILED and
     * stops. Otherwise some message types get their sender rebuilt from attributes before the
     * message is emitted.
     */
    private fun handleMessage(text: String) {
        Log.d("IVSPlayerView", "Message received: $text")
        val res = try {
            json.decodeFromString<ChatMessageResponse>(text)
        } catch (_: Exception) {
            errorEvent.tryEmit(NetworkError.MESSAGE_RECEIVE_FAILED)
            null
        }
        if (res != null) {
            // The first matching branch wins; any other message type keeps the sender it was
            // decoded with. Missing fields fall back to Configuration.NOT_EXIST, and a missing
            // role falls back to the student id.
            when {
                res.attributes?.messageType == MessageTypes.PIN_MESSAGE.value -> {
                    res.sender = Sender(
                        res.attributes?.UserId ?: Configuration.NOT_EXIST,
                        mapOf(
                            "username" to (res.attributes?.username ?: Configuration.NOT_EXIST),
                            "role" to (res.attributes?.role ?: UserRole.STUDENT.id)
                        )
                    )
                }
                // A doubt message is re-attributed to the student only when publish is the string
                // true in any letter case, as String.toBoolean reads it; otherwise it keeps its
                // decoded sender. Its role is always the student id.
                res.attributes?.messageType == MessageTypes.DOUBT_MESSAGE.value &&
                        res.attributes?.publish?.toBoolean() == true -> {
                    res.sender = Sender(
                        res.attributes?.student_userID ?: Configuration.NOT_EXIST,
                        mapOf(
                            "username" to (res.attributes?.student_name ?: Configuration.NOT_EXIST),
                            "avatar" to (res.attributes?.student_avatar ?: Configuration.NOT_EXIST),
                            "role" to UserRole.STUDENT.id
                        )
                    )
                }
                res.attributes?.messageType == MessageTypes.PRIVATE_MESSAGE.value ||
                        res.attributes?.messageType == MessageTypes.REPLY_PRIVATE_MESSAGE.value -> {
                    res.sender = Sender(
                        res.attributes?.student_userID ?: Configuration.NOT_EXIST,
                        mapOf(
                            "username" to (res.attributes?.student_name ?: Configuration.NOT_EXIST),
                            "avatar" to (res.attributes?.student_avatar ?: Configuration.NOT_EXIST),
                            "role" to (res.attributes?.role ?: UserRole.STUDENT.id)
                        )
                    )
                }
            }
            // Emitted after the sender rewrite, so collectors see the final sender.
            chatMessage.tryEmit(res)
            // An incoming message whose content equals the last sent text marks that send as
            // echoed back, so lastRequest is cleared.
            if (res.content == lastRequest) lastRequest = null
        }
    }

    /**
     * Closes the current socket with the restart code. onClosed skips its error and disconnect
     * emissions when it receives that code. Does nothing when there is no socket, and does not
     * reconnect by itself.
     */
    fun restart() {
        webSocket?.close(ErrorCode.SOCKET_RESTART.code, "Restarting")
    }

    /**
     * Records the text, then sends it on the current socket. With no socket, the !! throws and is
     * caught, so the caller sees MESSAGE_SEND_FAILED on errorFlow instead of an exception.
     */
    fun sendMessage(request: String) {
        try {
            lastRequest = request
            webSocket!!.send(request)
        } catch (_: Exception) {
            errorEvent.tryEmit(NetworkError.MESSAGE_SEND_FAILED)
        }
    }

    /**
     * Opens a new socket with the given token, replacing any existing one. The work runs in a
     * coroutine on the main scope, so the call returns before the socket is open; success shows on
     * openFlow and failure on errorFlow.
     */
    fun connect(token: String) {
        launchOnMainScope {
            try {
                // Stops overlapping connect calls. The flag is cleared in onOpen, in onFailure or
                // when building the socket throws.
                if (connecting) return@launchOnMainScope
                connecting = true

                // The old socket is closed with the restart code so that its onClosed treats the
                // close as deliberate. Idle pooled connections are then evicted so the new
                // handshake opens a fresh connection.
                if(webSocket != null) {
                    webSocket?.close(ErrorCode.SOCKET_RESTART.code , "Restarting")
                    webSocket = null
                    httpClient.connectionPool.evictAll()
                }

                // The cast to RealWebSocket throws if OkHttp returns another implementation; the
                // catch below reports that as CONNECTION_FAILED.
                webSocket = httpClient.newWebSocket(buildRequest(token), object : WebSocketListener() {
                    override fun onOpen(webSocket: WebSocket, response: Response) {
                        super.onOpen(webSocket, response)
                        openSignal.tryEmit(Unit)
                        connecting = false
                    }

                    // Called for a failed handshake or a broken connection, and OkHttp calls no
                    // further listener methods after it. If an earlier onClosing left networkError
                    // set, that server-supplied error is emitted; otherwise the throwable's
                    // message is sent with code -1.
                    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                        super.onFailure(webSocket, t, response)
                        connecting = false
                        // Only a SocketException with exactly this message also emits a
                        // disconnect; other failures emit just the error.
                        if (t is SocketException && t.message == "Software caused connection abort")
                            disconnected.tryEmit(true)

                        if (networkError != null) {
                            errorEvent.tryEmit(networkError!!)
                            networkError = null
                        } else {
                            val error = NetworkError.RAW_ERROR
                            error.rawError = t.message
                            error.rawCode = -1
                            errorEvent.tryEmit(error)
                        }
                    }

                    // Runs when the server starts the close. The reason text is parsed as an Event
                    // to take its errorMessage and errorCode; if the reason is not JSON of that
                    // shape, the raw reason and close code are used. Nothing is emitted here,
                    // because onClosed or onFailure emits the stored error.
                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                        super.onClosing(webSocket, code, reason)
                        val event = try { json.decodeFromString<Event>(reason) } catch (_: Exception) {
                            val err = NetworkError.RAW_ERROR
                            err.rawError = reason
                            err.rawCode = code
                            networkError = err
                            null
                        }
                        if (event != null) {
                            val err = NetworkError.RAW_ERROR
                            err.rawError = event.errorMessage
                            err.rawCode = event.errorCode
                            networkError = err
                        }
                    }

                    // Repeats the parsing from onClosing, so the stored error reflects this final
                    // reason. For any code other than the restart code, both the error and a
                    // disconnect are emitted. networkError is then cleared so that a stale value
                    // never reaches a later failure.
                    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                        super.onClosed(webSocket, code, reason)
                        val event = try { json.decodeFromString<Event>(reason) } catch (_: Exception) {
                            val err = NetworkError.RAW_ERROR
                            err.rawError = reason
                            err.rawCode = code
                            networkError = err
                            null
                        }
                        if (event != null) {
                            val err = NetworkError.RAW_ERROR
                            err.rawError = event.errorMessage
                            err.rawCode = event.errorCode
                            networkError = err
                        }
                        if (code != ErrorCode.SOCKET_RESTART.code) {
                            errorEvent.tryEmit(networkError!!)
                            disconnected.tryEmit(true)
                        }
                        networkError = null
                    }

                    // Decodes the frame once only to read eventType; handleMessage and handleEvent
                    // decode the text again for their own types. Frames with an unparseable body
                    // or an unknown eventType reach the else branch as MESSAGE_RECEIVE_FAILED.
                    override fun onMessage(webSocket: WebSocket, text: String) {
                        super.onMessage(webSocket, text)
                        val update = try { json.decodeFromString<Event>(text) } catch (_: Exception) { null }
                        // Any frame other than a chat message whose raw text contains "Forbidden"
                        // is dropped before routing.
                        if (update?.eventType != EventTypes.MESSAGE && text.contains("Forbidden")) return
                        when (update?.eventType) {
                            EventTypes.MESSAGE -> handleMessage(text)
                            EventTypes.EVENT -> handleEvent(text)
                            // Server-reported errors carry their own message and code into
                            // errorFlow.
                            EventTypes.ERROR -> {
                                val err = NetworkError.RAW_ERROR
                                err.rawError = update.errorMessage
                                err.rawCode = update.errorCode
                                errorEvent.tryEmit(err)
                            }
                            else -> errorEvent.tryEmit(NetworkError.MESSAGE_RECEIVE_FAILED)
                        }
                    }
                }) as RealWebSocket
            } catch (_: Exception) {
                // Clears the guard so a later connect can try again.
                connecting = false
                errorEvent.tryEmit(NetworkError.CONNECTION_FAILED)
            }
        }
    }
}
