/*
 * Runs one Amazon IVS real-time stage session and turns its callbacks into per-participant views
 * exposed through LiveData. connectStage builds a Stage from a participant token using the inner
 * StageStrategy, and joinStage joins it. attachCamera and attachMicrophone create the local
 * streams; calling refreshStrategy afterwards makes the stage re-read the streams to publish.
 * Renderer callbacks keep participantData current, and the strategy and the mute-refresh methods
 * both read it. Remote video is sorted into pinnedViews (screen share or whiteboard), cameraViews
 * (teachers) or screenshareViews (everyone else, plus the local preview under "default").
 * leaveStage, disconnectStage and releaseStage all end in clearData.
 */
package com.cynerix.ivs.stages

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.cynerix.ivs.common.uimodel.ChatMessage
import com.cynerix.ivs.chat.repository.models.ParticipantResponse
import com.cynerix.ivs.chat.repository.models.StagesViewType
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.IVSMoEngageEventSender
import com.cynerix.ivs.common.LocaleContextWrapper
import com.cynerix.ivs.common.launchOnIoScope
import com.cynerix.ivs.common.launchOnMainScope
import com.cynerix.ivs.player.networking.PlayerRepository
import com.amazonaws.ivs.broadcast.AnalyticsStageRenderer
import com.amazonaws.ivs.broadcast.AudioDevice
import com.amazonaws.ivs.broadcast.AudioLocalStageStream
import com.amazonaws.ivs.broadcast.AudioStageStream
import com.amazonaws.ivs.broadcast.BroadcastException
import com.amazonaws.ivs.broadcast.Device
import com.amazonaws.ivs.broadcast.DeviceDiscovery
import com.amazonaws.ivs.broadcast.ImageLocalStageStream
import com.amazonaws.ivs.broadcast.ImagePreviewView
import com.amazonaws.ivs.broadcast.ImageStageStream
import com.amazonaws.ivs.broadcast.LocalStageStream
import com.amazonaws.ivs.broadcast.ParticipantInfo
import com.amazonaws.ivs.broadcast.Stage
import com.amazonaws.ivs.broadcast.StageStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import com.cynerix.app.R

@SuppressLint("NewApi", "LogNotTimber")
class StageViewModel(private val context: Context, private var repository: PlayerRepository) : ViewModel() {
    companion object

    var publishing: Boolean = false
    val stageStateLiveData = MutableLiveData<ChatMessage>()
    /**
     * Keyed by the "userId" entry of a participant's userInfo; createParticipantView reads it when
     * it sets up the view of pinnedParticipantId.
     */
    var videoEnabledMap: Map<String, Boolean>? = null
    /**
     * Set in onStreamsAdded whenever a remote participant with role "TEACHER" adds streams, so the
     * latest such participant wins.
     */
    var teacherId = ""
    val connectedLiveData = MutableLiveData<Boolean>()
    /**
     * False both before connectedLiveData is first set (value null) and after it is set to false.
     * Only addParticipantVideo sets it to true.
     */
    val isConnected: Boolean
        get() = connectedLiveData.value == true
    var stageArn: String = ""
    var localAudioMuted = false
    var localVideoMuted = false
    var screenshareActive = false
    var whiteboardActive = false
    var liveLatency = ""
    var userName: String = ""
    var userId: String = ""
    /**
     * Taken from onParticipantJoined for the participant whose info is flagged local.
     */
    var localParticipantId = ""
    private var remoteVideoEnabled = true
    var viewType: StagesViewType = StagesViewType.SUBSCRIBER
    /**
     * Set when a screen-share or whiteboard participant's video is added and reset to "" when that
     * participant's views are removed. While it matches an id, refreshes of that id do not push
     * audioMutedLiveData.
     */
    var featuredParticipantId: String = ""
    /** The screen-share or whiteboard participant shown large, if any. */
    val acceptParticipantId: String?
        get() = featuredParticipantId
    /**
     * Holds the last remote participant routed to screenshareViews, that is, neither featured nor
     * a teacher. createParticipantView derives this participant's video mute from videoEnabledMap.
     */
    private var pinnedParticipantId: String? = ""
    var joinedStage: Boolean = false
    var cameraEnabled = false

    private var localVideoShown = true
    val subscribeEnabled = true
    var stageId: String = ""
    var stageRegion: String = ""
    /**
     * Remote views of teacher participants, keyed by participant id. clearData keeps only the
     * "default" key.
     */
    val cameraViews = HashMap<String, ParticipantView>()
    /**
     * Views of remote participants who are not teachers and not featured, plus the local preview
     * stored under "default" by addLocalPreview.
     */
    val screenshareViews = HashMap<String, ParticipantView>()
    /**
     * Views of screen-share or whiteboard participants. They are dropped only through
     * removeParticipantViews when the id equals featuredParticipantId.
     */
    val pinnedViews = HashMap<String, ParticipantView>()
    val cameraViewLiveData = MutableLiveData<ParticipantView>()
    val removedViewLiveData = MutableLiveData<ParticipantView>()
    val screenshareViewLiveData = MutableLiveData<ParticipantView>()
    val micMutedLiveData = MutableLiveData<Boolean>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val audioMutedLiveData = MutableLiveData<Boolean>()
    val videoMutedLiveData = MutableLiveData<Boolean>()
    val screenshareMutedLiveData = MutableLiveData<Boolean>()
    private val audioStreams = HashMap<String, AudioStageStream>()
    private val videoStreams = HashMap<String, ImageStageStream>()
    private val participantData = HashMap<String, ParticipantData>()
    /**
     * Ids that currently have a camera-style view, with "default" for the local preview. Featured
     * participants are never added, and clearData keeps only "default".
     */
    private val participantIds = ArrayList<String>()
    private val deviceDiscovery = DeviceDiscovery(context)
    private var stage: Stage? = null
    /**
     * The token the current stage was built from, compared by isTokenStale.
     */
    private var token: String? = null
    private var localImageStream: ImageLocalStageStream? = null
    private var localAudioStream: AudioLocalStageStream? = null
    private var cameraPosition = Device.Descriptor.Position.FRONT

    /**
     * Built on first use, when connectStage adds it to a stage. The same renderer object is then
     * reused for every later stage.
     */
    private val stageRenderer by lazy {
        object : AnalyticsStageRenderer {
            override fun onAnalyticsEvent(name: String, properties: String) {
                Log.d("IVSPlayerView", "onAnalyticsEvent: $name - $properties")
            }

            /**
             * Any exception is routed through onError first. On DISCONNECTED, connectedLiveData is
             * set with value rather than postValue, so this path must run on the main thread.
             */
            override fun onConnectionStateChanged(stage: Stage, state: Stage.ConnectionState, exception: BroadcastException?) {
                if (exception != null) {
                    onError(exception)
                }

                Log.d("IVSPlayerView", "onConnectionStateChanged: $state")

                if (state == Stage.ConnectionState.DISCONNECTED) {
                    clearData()
                    leaveStage()
                    connectedLiveData.value = false
                    launchOnMainScope {
                        leaveStage()
                    }
                }
            }

            /**
             * Chooses between the generic and the no-internet message by current connectivity, all
             * on the IO scope. lastError.log is filled only for the duration of sendEvent, so the
             * event carries it and later events do not. The toast is posted back to the main
             * scope.
             */
            override fun onError(error: BroadcastException) {
                Log.d("IVSPlayerView", "onError: ${error.detail} Error code: ${error.code} Error source: ${error.source}")
                launchOnIoScope {
                    val message =
                        if (LocaleContextWrapper().isInternetAvailable(context)) context.resources.getString(R.string.something_went_wrong_ivs) else context.resources.getString(
                            R.string.internet_is_not_connected_ivs
                        )

                    Configuration.uiConfig.lastError.log = "Stage error: ${error.code} - ${error.detail} - $message"

                    (context as? IVSMoEngageEventSender)?.sendEvent("stages_error", Configuration.uiConfig)

                    Configuration.uiConfig.lastError.log = null

                    launchOnMainScope {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    }
                }
                error.printStackTrace()
            }

            /**
             * At this point no entry exists yet for the id, so the strategy falls back to its
             * default subscribe type. The result is stored with the new entry, and later
             * shouldSubscribeToParticipant calls return it.
             */
            override fun onParticipantJoined(stage: Stage, participantInfo: ParticipantInfo) {
                if (participantInfo.isLocal) {
                    localParticipantId = participantInfo.participantId
                }
                Log.d("IVSPlayerView", "onParticipantJoined: ${participantInfo.participantId}")
                participantData[participantInfo.participantId] =
                    ParticipantData(strategy.shouldSubscribeToParticipant(stage, participantInfo), false, false, false, participantInfo)
            }

            override fun onParticipantLeft(stage: Stage, participantInfo: ParticipantInfo) {
                Log.d("IVSPlayerView", "onParticipantLeft: ${participantInfo.participantId}")
                // Only the data entry is dropped here; views go away through onStreamsRemoved.
                participantData.remove(participantInfo.participantId)
            }

            /**
             * Only participants that already have an entry from onParticipantJoined get their
             * subscribe type, published flag and info updated. The label goes to the local view
             * under "default" or to the remote camera view, if one exists.
             */
            override fun onParticipantPublishStateChanged(stage: Stage, participantInfo: ParticipantInfo, state: Stage.PublishState) {
                Log.d("IVSPlayerView", "onParticipantPublishStateChanged: ${participantInfo.participantId} State - $state")
                participantData[participantInfo.participantId]?.let { data ->
                    data.setSubscribeType(strategy.shouldSubscribeToParticipant(stage, participantInfo))
                    data.setPublished(state == Stage.PublishState.PUBLISHED)
                    data.updateParticipantInfo(participantInfo)
                }
                if (participantInfo.isLocal) {
                    cameraViews["default"]?.setLabel("You (${participantInfo.participantId})")
                } else {
                    cameraViews[participantInfo.participantId]?.setLabel(participantInfo.participantId)
                }
            }

            override fun onParticipantSubscribeStateChanged(stage: Stage, participantInfo: ParticipantInfo, state: Stage.SubscribeState) {
                Log.d("IVSPlayerView", "onParticipantSubscribeStateChanged: ${participantInfo.participantId} State - $state")
            }

            /**
             * Only remote streams are attached; local streams just get a logging listener.
             * Attachment is posted to the main scope (it makes views and sets LiveData), so the
             * refresh at the end may run before the views exist, and it only touches views already
             * created.
             */
            override fun onStreamsAdded(stage: Stage, participantInfo: ParticipantInfo, streams: MutableList<StageStream>) {
                // Every stream, local or remote, gets a logging listener. Only remote streams are
                // handed to attachStreams.
                streams.forEach { stream ->
                    Log.d("IVSPlayerView", "Participant Info received: ${participantInfo.userInfo}")
                    Log.d("IVSPlayerView", "onStreamsAdded: ${participantInfo.participantId} Local: ${participantInfo.isLocal}")
                    if (!participantInfo.isLocal) {
                        if (participantInfo.userInfo["role"] == "TEACHER") {
                            teacherId = participantInfo.participantId
                        }
                        launchOnMainScope {
                            // participantData is read when the posted block runs, not when the
                            // callback fires, so it reflects any later updates.
                            attachStreams(participantInfo.participantId, stream, participantData[participantInfo.participantId])
                        }
                    }
                    stream.setListener(StageStreamListener(participantInfo.participantId, stream.streamType))
                }
                refreshAudioVideoMute(participantInfo.participantId)
            }

            /**
             * Only participants with a data entry are updated. Each audio or video stream records
             * its mute flag and then refreshes only that kind of view state; other stream types
             * are ignored.
             */
            override fun onStreamsMutedChanged(stage: Stage, participantInfo: ParticipantInfo, streams: MutableList<StageStream>) {
                val participantId = participantInfo.participantId
                Log.d("IVSPlayerView", "onStreamMutedChanged: $participantId Streams added - ${streams.size}")

                streams.forEach { stream ->
                    participantData[participantId]?.let { participant ->
                        when (stream.streamType) {
                            StageStream.Type.AUDIO -> {
                                participant.setAudioMuted(stream.muted)
                                refreshAudioMute(participantInfo.participantId)
                            }

                            StageStream.Type.VIDEO -> {
                                participant.setVideoMuted(stream.muted)
                                refreshVideoMute(participantInfo.participantId)
                            }

                            else -> {}
                        }
                    }
                }
            }

            /**
             * Views are removed once per removed stream. For example, an audio stream plus a video
             * stream give two calls, and the second one finds nothing left to remove.
             */
            override fun onStreamsRemoved(stage: Stage, participantInfo: ParticipantInfo, streams: List<StageStream>) {
                Log.d("IVSPlayerView", "onStreamsRemoved: ${participantInfo.participantId} Streams added - ${streams.size}")
                streams.forEach { stream ->
                    if (!participantInfo.isLocal) {
                        launchOnMainScope {
                            removeParticipantViews(participantInfo.participantId)
                        }
                    }
                }
                refreshAudioVideoMute(participantInfo.participantId)
            }
        }
    }

    /**
     * An inner class, so it reads participantData and the local streams of this view model. The
     * lazy renderer refers to it, but only from callbacks, which run after construction.
     */
    private val strategy = StageStrategy()

    /**
     * Position of the first back camera within listLocalDevices, or 0 if there is none. For
     * example, with devices [front camera, back camera, mic] the result is 1.
     */
    private fun getBackCameraIndex(): Int {
        return findBackCamera()?.let { backCamera ->
            deviceDiscovery.listLocalDevices().map { it.descriptor.deviceId }.indexOf(backCamera.descriptor.deviceId)
        } ?: 0
    }

    /**
     * Same lookup for the first front camera; it also returns 0 when none is found.
     */
    private fun getFrontCameraIndex(): Int {
        return findFrontCamera()?.let { frontCamera ->
            deviceDiscovery.listLocalDevices().map { it.descriptor.deviceId }.indexOf(frontCamera.descriptor.deviceId)
        } ?: 0
    }

    /**
     * Mute, name and LiveData state are applied only when participantData holds an entry for id.
     * For the local "default" view no participant id matches, so the view keeps its initial state.
     */
    private fun createParticipantView(id: String, participantData: ParticipantData?): ParticipantView {
        val view = ParticipantView(context, participantData)
        Log.d("IVSPlayerView", "Participant $id preview is created")
        this.participantData[id]?.let {
            view.setAudioMuted(it.isAudioMuted())
            // Worked values: with map {"u1": true} and userId "u1" the result is false; a missing
            // key gives true; a null map gives false. Only the view of pinnedParticipantId uses
            // this value.
            remoteVideoEnabled =
                videoEnabledMap?.let { map -> !(map[participantData?.getParticipantInfo()?.userInfo?.get("userId")] ?: false) } ?: false
            view.setVideoMuted(if (id == pinnedParticipantId) remoteVideoEnabled else it.isVideoMuted())
            view.setName(participantData?.getParticipantInfo()?.userInfo?.get("username"))

            if (featuredParticipantId != id) {
                audioMutedLiveData.value = it.isAudioMuted()
            }

            // Compares against the id inside participantData rather than the id argument.
            if (featuredParticipantId != participantData?.getParticipantInfo()?.participantId) {
                localVideoShown = !it.isVideoMuted()
            }

            videoMutedLiveData.value = it.isVideoMuted()
        }
        return view
    }

    /**
     * Both view kinds get the audio flag. Only the camera view of a participant that is not
     * featured updates audioMutedLiveData.
     */
    private fun refreshAudioMute(participantId: String) {
        cameraViews[participantId]?.let { camera ->
            participantData[participantId]?.let { participant ->
                camera.setAudioMuted(participant.isAudioMuted())

                if (featuredParticipantId != participantId) {
                    audioMutedLiveData.value = participant.isAudioMuted()
                }
            }
        }

        screenshareViews[participantId]?.let { camera ->
            participantData[participantId]?.let { participant ->
                camera.setAudioMuted(participant.isAudioMuted())
            }
        }
    }

    /**
     * Combines refreshAudioMute and refreshVideoMute. Views that do not exist yet are skipped
     * silently, and createParticipantView applies the state when they are made.
     */
    private fun refreshAudioVideoMute(participantId: String) {
        // If view is created.
        cameraViews[participantId]?.let { camera ->
            participantData[participantId]?.let { participant ->
                camera.setAudioMuted(participant.isAudioMuted())
                camera.setVideoMuted(participant.isVideoMuted())

                if (featuredParticipantId != participantId) {
                    audioMutedLiveData.value = participant.isAudioMuted()
                }

                if (featuredParticipantId != participantId) {
                    localVideoShown = !participant.isVideoMuted()
                }

                videoMutedLiveData.value = participant.isVideoMuted()
            }
        }

        // Video mute of screenshareViews entries is published on its own LiveData, separate from
        // camera views.
        screenshareViews[participantId]?.let { camera ->
            participantData[participantId]?.let { participant ->
                camera.setAudioMuted(participant.isAudioMuted())
                camera.setVideoMuted(participant.isVideoMuted())
                screenshareMutedLiveData.value = participant.isVideoMuted()
            }
        }
    }

    /**
     * Video-only counterpart of refreshAudioMute: camera views publish videoMutedLiveData and
     * screenshare views publish screenshareMutedLiveData.
     */
    private fun refreshVideoMute(participantId: String) {
        cameraViews[participantId]?.let { camera ->
            participantData[participantId]?.let { participant ->
                camera.setVideoMuted(participant.isVideoMuted())

                if (featuredParticipantId != participantId) {
                    localVideoShown = !participant.isVideoMuted()
                }

                videoMutedLiveData.value = participant.isVideoMuted()
            }
        }

        screenshareViews[participantId]?.let { camera ->
            participantData[participantId]?.let { participant ->
                camera.setVideoMuted(participant.isVideoMuted())
                screenshareMutedLiveData.value = participant.isVideoMuted()
            }
        }
    }

    /**
     * Returns the first device that is a camera on the back; null if no device matches.
     */
    private fun findBackCamera(): Device? {
        return deviceDiscovery.listLocalDevices().firstOrNull {
            it.descriptor.type == Device.Descriptor.DeviceType.CAMERA && it.descriptor.position == Device.Descriptor.Position.BACK
        }
    }

    private fun findFrontCamera(): Device? {
        return deviceDiscovery.listLocalDevices().firstOrNull {
            it.descriptor.type == Device.Descriptor.DeviceType.CAMERA && it.descriptor.position == Device.Descriptor.Position.FRONT
        }
    }

    /**
     * The local preview is stored in screenshareViews and posted through screenshareViewLiveData,
     * not cameraViewLiveData. "default" is added to participantIds only once, even when the
     * preview is recreated by switchCamera.
     */
    private fun addLocalPreview(preview: ImagePreviewView) {
        if (!participantIds.contains("default")) participantIds.add("default")

        createParticipantView("default", null).also { view ->
            screenshareViews["default"] = view
            view.setName(userName)
            screenshareViewLiveData.postValue(view)
            view.setVideoStream(preview)
            Log.d("IVSPlayerView", "Local camera feed is added")
        }
    }

    /**
     * Each stream goes to both helpers. Each helper checks the stream type, so only one of them
     * acts on a given stream.
     */
    private fun attachStreams(participantId: String, stream: StageStream, participant: ParticipantData?) {
        attachAudioStream(participantId, stream)
        attachVideoStream(participantId, stream, participant)
    }

    /**
     * One participant can post up to three removals, one each from pinnedViews, cameraViews and
     * screenshareViews. featuredParticipantId is cleared only when its pinned view was actually
     * present.
     */
    private fun removeParticipantViews(participantId: String) {
        if (participantId == featuredParticipantId) {
            pinnedViews.remove(participantId)?.let {
                Log.d("IVSPlayerView", "Participant $participantId camera feed is removed")
                featuredParticipantId = ""
                removedViewLiveData.postValue(it)
            }
        }

        participantIds.remove(participantId)

        cameraViews.remove(participantId)?.let {
            Log.d("IVSPlayerView", "Participant $participantId camera feed is removed")
            removedViewLiveData.postValue(it)
        }

        screenshareViews.remove(participantId)?.let {
            Log.d("IVSPlayerView", "Participant $participantId camera feed is removed")
            removedViewLiveData.postValue(it)
        }
    }

    private fun addParticipantVideo(participantId: String, preview: ImagePreviewView, participant: ParticipantData?) {
        // For participants that are not featured, an existing view for the same id is taken down
        // first so the new one replaces it. cameraViews is tried before screenshareViews; a new id
        // is only recorded.
        if (participant?.getParticipantInfo()?.userInfo?.get("isScreenshare") != "true" && participant?.getParticipantInfo()?.userInfo?.get("isWhiteBoard") != "true") {
            if (participantIds.contains(participantId) && cameraViews.containsKey(participantId)) {
                cameraViews.remove(participantId)?.let { view ->
                    removedViewLiveData.value = view
                }
            } else if (participantIds.contains(participantId)) {
                screenshareViews.remove(participantId)?.let { view ->
                    removedViewLiveData.value = view
                }
            } else {
                participantIds.add(participantId)
            }
        }

        when {
            participant?.getParticipantInfo()?.userInfo?.get("isScreenshare") == "true" || participant?.getParticipantInfo()?.userInfo?.get("isWhiteBoard") == "true" -> {
                // This branch matches only when participant and its info are non-null, so the !!
                // here has a value.
                featuredParticipantId = participant?.getParticipantInfo()!!.participantId
                createParticipantView(participantId, participant).also { view ->
                    pinnedViews[participantId] = view
                    cameraViewLiveData.postValue(view)
                    view.setVideoStream(preview)
                }
            }

            participant?.getParticipantInfo()?.userInfo?.get("role") != "TEACHER" -> {
                pinnedParticipantId = participant?.getParticipantInfo()?.participantId
                createParticipantView(participantId, participant).also { view ->
                    screenshareViews[participantId] = view
                    cameraViewLiveData.postValue(view)
                    view.setVideoStream(preview)
                }
            }

            else -> {
                createParticipantView(participantId, participant).also { view ->
                    cameraViews[participantId] = view
                    cameraViewLiveData.postValue(view)
                    view.setVideoStream(preview)
                }
            }
        }

        // This is the only place connectedLiveData becomes true, so the stage counts as connected
        // once the first remote video is attached.
        if (!isConnected) {
            connectedLiveData.value = true
        }

        Log.d("IVSPlayerView", "Participant $participantId camera feed is added")
    }

    private fun attachAudioStream(participantId: String, stream: StageStream) {
        if (stream.streamType == StageStream.Type.AUDIO) {
            participantData[participantId]?.setAudioMuted(stream.muted)
            // The cast relies on the AUDIO type check above. The stream is kept per participant
            // id, and a later stream for the same id replaces it.
            val audioStream = stream as AudioStageStream
            audioStreams[participantId] = audioStream
            audioStream.setStatsCallback(AudioStatsCallback(participantId, audioStream.device.descriptor.deviceId))
        }
    }

    private fun attachVideoStream(participantId: String, stream: StageStream, participant: ParticipantData?) {
        if (stream.streamType == StageStream.Type.VIDEO) {
            participantData[participantId]?.setVideoMuted(stream.muted)
            // The cast relies on the VIDEO type check. The mute flag is stored before
            // addParticipantVideo, so the new view picks it up.
            val videoStream = stream as ImageStageStream
            videoStreams[participantId] = videoStream
            addParticipantVideo(participantId, videoStream.preview, participant)
        }
    }

    /**
     * Keeps the local "default" id and view. It also empties participantData, so the strategy
     * falls back to its default subscribe types for anyone who rejoins.
     */
    private fun clearData() {
        loadingLiveData.postValue(true)
        participantIds.removeAll { it != "default" }
        cameraViews["default"]?.setLabel("")
        // Filtering first copies the keys, so removing entries inside the loop does not modify the
        // map being iterated.
        cameraViews.keys.filter { it != "default" }.forEach { id ->
            cameraViews[id]?.let { view ->
                removedViewLiveData.postValue(view)
            }
            cameraViews.remove(id)
        }
        participantData.clear()
    }

    /**
     * Any earlier stage is released first, so at most one stage is held. onConnected runs right
     * after the Stage is created and before joinStage, not when the connection is up. Creation
     * errors are reported like onError, but on the caller's thread.
     */
    fun connectStage(token: String, onConnected: (() -> Unit)?) {
        releaseStage()
        this.token = token
        try {
            stage = Stage(context, token, strategy)
            Log.d("IVSPlayerView", "Stage session created")
            stage?.addRenderer(stageRenderer)
            onConnected?.invoke()
        } catch (e: BroadcastException) {
            Log.e("IVSPlayerView", "Exception happened when creating stage session: $e")
            val error =
                if (LocaleContextWrapper().isInternetAvailable(context)) context.resources.getString(R.string.something_went_wrong_ivs) else context.resources.getString(
                    R.string.internet_is_not_connected_ivs
                )

            Configuration.uiConfig.lastError.log = "Stage error: ${e.message} - $error"

            (context as? IVSMoEngageEventSender)?.sendEvent("stages_error", Configuration.uiConfig)

            Configuration.uiConfig.lastError.log = null

            Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The repository call runs on IO. Any error is swallowed by catch, so the LiveData simply
     * emits nothing on failure. Collection runs in viewModelScope while the LiveData is observed.
     */
    fun getParticipantToken(
        stageArn: String,
        userName: String,
        userId: String,
        userAvatar: String,
        liveLatency: String,
        isPublisher: Boolean
    ) = flow {
        emit(
            repository.getParticipantToken(
                stageArn,
                userName,
                userId,
                userAvatar,
                liveLatency,
                isPublisher
            )
        )
    }.flowOn(Dispatchers.IO).catch { }.distinctUntilChanged().asLiveData(viewModelScope.coroutineContext)

    /**
     * Does nothing without a local image stream. The position is toggled and the matching camera
     * is looked up; if that position is missing, index 0 is used. The new stream starts unmuted,
     * its preview replaces "default", and refreshStrategy makes the stage publish it.
     */
    fun switchCamera() {
        // Detach current camera
        localImageStream?.let { stream ->
            stream.setListener(null)

            // Toggle camera position
            cameraPosition = if (cameraPosition == Device.Descriptor.Position.FRONT) {
                Device.Descriptor.Position.BACK
            } else {
                Device.Descriptor.Position.FRONT
            }

            // Get new camera
            val camera = deviceDiscovery.listLocalDevices()[if (cameraPosition == Device.Descriptor.Position.FRONT) getFrontCameraIndex() else getBackCameraIndex()]

            camera?.let {
                Log.d("IVSPlayerView", "Camera device has been switched to $cameraPosition")

                ImageLocalStageStream(camera, null).also { newStream ->
                    newStream.setMuted(false)
                    localImageStream = newStream
                    newStream.preview?.let { preview -> addLocalPreview(preview) }
                }
            }

            stage?.refreshStrategy()
        }
    }

    /**
     * After the local stream and the "default" view are unmuted, refreshStrategy makes the stage
     * re-evaluate the strategy.
     */
    fun unmuteLocalVideo() {
        Log.d("IVSPlayerView", "Local image stream is unmuted")

        localImageStream?.setMuted(false)
        screenshareViews["default"]?.setVideoMuted(false)
        stage?.refreshStrategy()
    }

    fun unmuteLocalAudio() {
        Log.d("IVSPlayerView", "Local microphone stream is unmuted")
        localAudioStream?.setMuted(false)
        screenshareViews["default"]?.setAudioMuted(false)
        stage?.refreshStrategy()
    }

    /**
     * Does nothing when there is no stage, and a join failure is only logged. connectStage has to
     * run first.
     */
    fun joinStage() {
        try {
            stage?.let {
                it.join()
                Log.d("IVSPlayerView", "Stage join")
            }
        } catch (e: BroadcastException) {
            Log.e("IVSPlayerView", "Exception while joining stage $e")
        }
    }

    /**
     * The stage's leave is called only if a remote video was attached earlier, because only that
     * sets isConnected. Views and data are cleared either way, and loadingLiveData is set with
     * value, which needs the main thread.
     */
    fun leaveStage() {
        loadingLiveData.value = true
        cameraViews["default"]?.setLabel("")
        if (isConnected) {
            stage?.leave()
            Log.d("IVSPlayerView", "Stage leave")
        }
        clearData()
    }

    fun muteLocalVideo() {
        Log.d("IVSPlayerView", "Local image stream is muted")
        localImageStream?.setMuted(true)
        screenshareViews["default"]?.setVideoMuted(true)
        stage?.refreshStrategy()
    }

    fun muteLocalAudio() {
        Log.d("IVSPlayerView", "Local microphone stream is muted")
        localAudioStream?.setMuted(true)
        screenshareViews["default"]?.setAudioMuted(true)
        stage?.refreshStrategy()
    }

    /**
     * Stale when no stage exists or the token differs. For example, stage present with token "a"
     * and argument "b" gives true.
     */
    fun isTokenStale(token: String): Boolean {
        return stage == null || this.token != token
    }

    /**
     * Releasing also clears data, so after a leave clearData runs twice, and the second run finds
     * nothing to remove.
     */
    fun disconnectStage() {
        if (isConnected) {
            leaveStage()
        }
        releaseStage()
    }

    /**
     * Called by connectStage before every new stage is created.
     */
    fun releaseStage() {
        stage?.release()
        stage = null
        clearData()
    }

    /**
     * Uses the front camera, or device 0 if none is found. The mute flag is set before
     * refreshStrategy, so the stage sees the intended state, and the preview is added afterwards.
     */
    fun attachCamera(muted: Boolean) {
        try {
            val device = deviceDiscovery.listLocalDevices()[getFrontCameraIndex()]
            val stream = ImageLocalStageStream(device, null)
            stream.setMuted(muted)
            localImageStream = stream
            Log.d("IVSPlayerView", "Camera device ${device.descriptor.deviceId} attached")
            stage?.refreshStrategy()
            localImageStream?.preview?.let { preview -> addLocalPreview(preview) }
        } catch (e: BroadcastException) {
            Log.e("IVSPlayerView", "Image stream attach exception: $e")
        }
    }

    /**
     * Does nothing when no microphone is listed. The stats callback is tagged "default", like the
     * local view.
     */
    fun attachMicrophone() {
        deviceDiscovery.listLocalDevices().firstOrNull {
            it.descriptor.type == Device.Descriptor.DeviceType.MICROPHONE
        }?.let { device ->
            val stream = AudioLocalStageStream(device)
            stream.setStatsCallback(AudioStatsCallback("default", device.descriptor.deviceId))
            Log.d("IVSPlayerView", "Microphone device ${device.descriptor.deviceId} attached")
            stage?.refreshStrategy()
            localAudioStream = stream
        }
    }

    inner class StageStrategy : Stage.Strategy {
        override fun shouldPublishFromParticipant(stage: Stage, participantInfo: ParticipantInfo): Boolean {
            // Returns the same constant for every participant.
            return subscribeEnabled
        }

        /**
         * A subscribe type stored in participantData takes precedence. Otherwise every participant
         * gets AUDIO_VIDEO, whatever its role or flags.
         */
        override fun shouldSubscribeToParticipant(stage: Stage, participantInfo: ParticipantInfo): Stage.SubscribeType {
            participantData[participantInfo.participantId]?.let {
                it.getSubscribeType()?.let { subscribeType ->
                    return subscribeType
                }
            }

            return if (participantInfo.userInfo?.get("role") == "TEACHER" || participantInfo.userInfo?.get("isScreenshare") == "true" || participantInfo.userInfo?.get(
                    "isWhiteBoard"
                ) == "true"
            ) {
                Stage.SubscribeType.AUDIO_VIDEO
            } else {
                Stage.SubscribeType.AUDIO_VIDEO
            }
        }

        /**
         * Returns whichever local streams exist, camera first, for every participant, and skips
         * null ones.
         */
        override fun stageStreamsToPublishForParticipant(stage: Stage, participantInfo: ParticipantInfo): MutableList<LocalStageStream> {
            val isLocal = participantInfo.isLocal
            return mutableListOf<LocalStageStream>().apply {
                localImageStream?.let { add(it) }
                localAudioStream?.let { add(it) }
            }
        }
    }

    /**
     * Logs mute changes and RTC stats of a single stage stream.
     */
    private class StageStreamListener(
        private val id: String,
        private val streamType: StageStream.Type,
    ) : StageStream.Listener {
        override fun onMutedChanged(muted: Boolean) {
            Log.i("IVSPlayerView", "onMutedChanged: Id - $id Type - $streamType muted - $muted")
        }

        override fun onRTCStats(stats: MutableMap<String, MutableMap<String, String>>?) {
            Log.i("IVSPlayerView", "onRTCStats: Id - $id Type - $streamType stats - $stats")
        }
    }

    /**
     * Logs peak and rms for each callback, tagged with the participant id and device id it was
     * created with.
     */
    private class AudioStatsCallback(private val id: String, private val deviceId: String) : AudioDevice.StatsCallback {
        override fun op(peak: Float, rms: Float) {
            Log.i("IVSPlayerView", "Audio stats for $id with device $deviceId: peak=$peak, rms=$rms")
        }
    }
}
