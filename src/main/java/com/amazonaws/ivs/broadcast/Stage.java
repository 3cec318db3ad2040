package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class Stage implements Releasable {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Runnable mainCleanRunnable = () -> cleanupOnMainThread();

    private static native void cleanupOnMainThread();

    /**
     * Removing before posting keeps at most one cleanup pending on the main thread, so several
     * calls made before it runs lead to a single cleanupOnMainThread call.
     */
    private static void callCleanupOnMainThread() {
        mainHandler.removeCallbacks(mainCleanRunnable);
        mainHandler.post(mainCleanRunnable);
    }

    static {
        // Runs when the class is first used, so the native library is loaded before any native
        // method here is called.
        Platform.loadBroadcastLibrary();
    }

    private static final String TAG = "Stage";

    /**
     * Strategy used to inform the SDK on how to proceed during a {@link Stage}'s session participant
     * events. All functions on this interface are called on the main thread.
     *
     * @see Stage#refreshStrategy()
     */
    public interface Strategy {
        /**
         * Called to determine how a remote participant should be subscribed to.
         * Subscribing, unsubscribing and pausing video are done by the {@link Stage}
         * based on the returned value.
         *
         * @param stage For convenience, the {@link Stage} that is invoking this callback.
         * Will always be the same instance for the lifetime of a {@link Stage}. Can be ignored.
         *
         * @param participantInfo The participant that should or should not be subscribed to.
         *
         * @return the desired subscribe type for the participant.
         * @see SubscribeType
         */
        SubscribeType shouldSubscribeToParticipant(Stage stage, ParticipantInfo participantInfo);

        /**
         * Called to determine if the local participant should be publishing. This
         * function is only called when the participant has permissions to publish.
         * Publishing or unpublishing is done by the {@link Stage} based on the returned value.
         *
         * @param stage For convenience, the {@link Stage} that is invoking this callback.
         *                      Will always be the same instance for the lifetime of a {@link Stage}. Can be ignored.
         * @param participantInfo the local participant.
         * @return if the local participant should publish to the stage
         */
        boolean shouldPublishFromParticipant(Stage stage, ParticipantInfo participantInfo);

        /**
         * Called to get the list of streams to publish. The list can only contain
         * one audio stream and/or one video stream. A <code>null</code> result is
         * treated as an empty list.
         *
         * @param stage For convenience, the {@link Stage} that is invoking this callback.
         * Will always be the same instance for the lifetime of a {@link Stage}. Can be ignored.
         * @param participantInfo For convenience, the {@link ParticipantInfo} of the participant
         * whose streams are being asked for. Will always be the current local participant. Can be ignored.
         *
         * @return list of streams to publish for the provided participant info
         */
        List<LocalStageStream> stageStreamsToPublishForParticipant(Stage stage, ParticipantInfo participantInfo);
    }

    /**
     * How a remote participant should be subscribed to.
     */
    public enum SubscribeType {
        /**
         * Do not subscribe.
         */
        NONE,

        /**
         * Subscribe with video paused.
         */
        AUDIO_ONLY,

        /**
         * Subscribe to audio and video.
         */
        AUDIO_VIDEO,
    }

    /**
     * Current subscription state of a participant in the session.
     */
    public enum SubscribeState {
        /**
         * The participant is not subscribed to the session.
         */
        NOT_SUBSCRIBED,

        /**
         * The participant is currently attempting to subscribe to the session, but has
         * not yet connected.
         */
        ATTEMPTING_SUBSCRIBE,

        /**
         * The participant is currently subscribed to the session.
         */
        SUBSCRIBED,
    }

    /**
     * Current publish state of a participant in the session.
     */
    public enum PublishState {
        /**
         * The participant is not publishing to the session.
         */
        NOT_PUBLISHED,

        /**
         * The participant is currently attempting to publish to the session, but has
         * not yet finished publishing.
         */
        ATTEMPTING_PUBLISH,

        /**
         * The participant is currently publishing to the session.
         */
        PUBLISHED,
    }

    /**
     * Current connection state of the {@link Stage}.
     */
    public enum ConnectionState {
        /**
         * Not connected to a stage.
         */
        DISCONNECTED,

        /**
         * Connecting to a stage.
         */
        CONNECTING,

        /**
         * Connected in to a stage.
         */
        CONNECTED,
    }

    /**
     * All mutable state (renderers, participantsMap, strategy, connectionState) is read and
     * written only on this main-thread handler. Native callbacks post onto it, and the private
     * helpers enforce it with verifyOnHandler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Makes release run once. It is set before the release work runs, so a second call returns at
     * once even if the first has not yet reached the handler.
     */
    private final AtomicBoolean closed = new AtomicBoolean();
    private final SessionWrapper session;
    private final List<StageRenderer> renderers;
    private final String token;
    private final StageAudioManager audioManager;
    private final Map<String, StageParticipant> participantsMap;
    /**
     * Native stage handle. It is zero once release has run on the handler, and join and leave
     * check for that.
     */
    private long handle;
    private Strategy strategy;
    private ConnectionState connectionState;

    class SessionWrapper extends Session {
        public SessionWrapper(Context context, long handle) {
            super(context, null);
            // The session is given the Stage's native handle rather than creating its own.
            this.handle = handle;
        }
        @Override
        native void releaseImpl(long handle);
    }

    /**
     * Constructor.
     *
     * @param context Application context.
     * @param token participant token to join the stage.
     * @param strategy Stage strategy.
     */
    public Stage(Context context, String token, Stage.Strategy strategy) {
        StageConfiguration configuration = new StageConfiguration();
        BroadcastConfiguration.LogLevel logLevel = BroadcastConfiguration.LogLevel.DEBUG;
        Logging.setLogLevel(logLevel.systemLogLevel());
        // The log level is fixed at DEBUG here. The native side receives its lowercase name.
        this.handle = instantiate(context, context.getPackageName(), configuration, logLevel.toString().toLowerCase());
        this.participantsMap = new HashMap<>();
        // Must follow instantiate, because the session is built around the handle it returns.
        this.session = new SessionWrapper(context, handle);
        this.renderers = new ArrayList<>();

        this.token = token;
        this.strategy = strategy;
        this.audioManager = new StageAudioManager(context, null, StageAudioManager.AudioOutputPreference.AUTO);
        session.initMixer();
        session.initDeviceCallbacks();
    }

    /**
     * Adds a renderer to the list that will receive lifecycle callbacks.
     * The {@link Stage} holds a strong reference to its {@link StageRenderer}s.
     *
     * @param renderer to add
     */
    public void addRenderer(StageRenderer renderer) {
        // From another thread the add is queued, so callbacks already queued on the handler can
        // run before this renderer is added.
        runOnHandlerIfNeeded(() -> {
            renderers.add(renderer);
        });
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // A non-zero handle here means release was never called or has not yet run on the
            // handler. Calling release again is harmless because of the closed flag.
            if (handle != 0) {
                Logging.e("Stage not released, releasing from finalizer");
            }
            this.release();
        } finally {
            super.finalize();
        }
    }

    /**
     * Joins the stage with the participant token provided at construction.
     * <br>
     * Observing {@link StageRenderer#onConnectionStateChanged(Stage, ConnectionState, BroadcastException)} with connected
     * state will indicate a successful stage connection.
     *
     * @throws BroadcastException if called from a thread other than the main thread, or after the Stage was released.
     */
    public void join() throws BroadcastException {
        // Unlike the other public methods, join is not forwarded to the main thread. It throws if
        // called from another thread.
        verifyOnHandler();
        if(handle == 0 ) {
            throw new BroadcastException("Stage", ErrorType.ERROR_INVALID_STATE, -1, "Calling join after Stage is destroyed", true);
        }
        Logging.d(TAG + ": Join");
        joinImpl(handle, token);
        // The audio output preference is applied only after the native join call returns without
        // throwing.
        audioManager.applyPreference();
    }

    /**
     * Leaves the stage.
     */
    public void leave() {
        runOnHandlerIfNeeded(() -> {
            if(handle == 0 ) {
                // leave reports a released stage through onError, which posts to renderers, rather
                // than throwing.
                onError(new BroadcastException("Stage", ErrorType.ERROR_INVALID_STATE, -1, "Calling leave after Stage is destroyed", true));
                return;
            }
            Logging.d(TAG + ": Leave");
            leaveImpl(handle);
            audioManager.reset();
        });
    }

    /**
     * Informs the SDK to refresh the current {@link Strategy} that was configured earlier.
     */
    public void refreshStrategy() {
        runOnHandlerIfNeeded(() -> {
            refreshStrategyInternal();
        });
    }

    /**
     * Permanently shuts down the Stage. A released stage cannot be reused,
     * always create a new {@link Stage} when needed.
     */
    @Override
    public void release() {
        // Only the first caller schedules the release work. Later calls do nothing.
        if (closed.compareAndSet(false, true)) {
            runOnHandlerIfNeeded(() -> {
                // Drops every runnable still queued on this Stage's own handler, including pending
                // native events, so none of them run after the handle is zeroed. The shared static
                // mainHandler is not affected.
                handler.removeCallbacksAndMessages(null);
                Logging.d(TAG + ": release");

                session.release();
                handle = 0;
            });
        }
    }

    /**
     * Removes the provided renderer from the list that will receive callbacks.
     * Renderer references should always be removed when they are no longer
     * needed to avoid leaking other objects.
     *
     * @param renderer to remove
     */
    public void removeRenderer(StageRenderer renderer) {
        runOnHandlerIfNeeded(() -> {
            renderers.remove(renderer);
        });
    }

    /**
     * Replaces the {@link Strategy} provided at construction with a new one
     * and immediately applies it.
     *
     * @param strategy New strategy
     */
    public void replaceStrategy(Strategy strategy) {
        runOnHandlerIfNeeded(() -> {
            this.strategy = strategy;
            refreshStrategyInternal();
        });
    }

    /**
     * Emits onParticipantPublishStateChanged to all renderers if the state has changed,
     * or if it was never reported for this participant.
     */
    private void emitPublishStateChangeIfNecessary(StageParticipant participant, PublishState newState) {
        verifyOnHandler();
        // The first report for a participant is always emitted, even when the new state equals the
        // initial one.
        if (participant.publishState != newState || !participant.hasReportedPublishStateAtLeastOnce) {
            participant.publishState = newState;
            participant.hasReportedPublishStateAtLeastOnce = true;

            for (StageRenderer renderer : renderers) {
                renderer.onParticipantPublishStateChanged(this, participant.info, participant.publishState);
            }
        }
    }

    private void emitStreamMutedChangeIfNecessary(StageParticipant participant, boolean newAudioMuted, boolean newVideoStopped) {
        verifyOnHandler();
        List<StageStream> changed = new ArrayList<>();
        for (StageStream stream : participant.streams) {
            // Each check compares against the stored flag before it is overwritten below, so this
            // ordering is required. Only streams whose flag actually flips are collected.
            if (stream instanceof AudioStageStream && participant.audioMuted != newAudioMuted) {
                stream.setMutedInternal(newAudioMuted);
                changed.add(stream);
            }
            if (stream instanceof ImageStageStream && participant.videoStopped != newVideoStopped) {
                stream.setMutedInternal(newVideoStopped);
                changed.add(stream);
            }
        }

        participant.audioMuted = newAudioMuted;
        participant.videoStopped = newVideoStopped;

        // Renderers hear only about streams whose mute state changed. For example, an audio-only
        // change with video unchanged reports just the audio streams.
        if(!changed.isEmpty()) {
            for (StageRenderer renderer : renderers) {
                renderer.onStreamsMutedChanged(this, participant.info, changed);
            }
        }
    }

    /**
     * Linear scan of the map. It throws when the local participant is absent, for example before
     * onJoinedStage has run or after a disconnect cleared the map. Callers rely on that entry
     * existing.
     */
    private StageParticipant getLocalParticipant() {
        verifyOnHandler();
        for(Map.Entry<String, StageParticipant> entry : participantsMap.entrySet()) {
            StageParticipant participant = entry.getValue();
            if(participant.info.isLocal) {
                return participant;
            }
        }
        throw new IllegalStateException("No local participant found");
    }

    private void onAnalyticsEvent(String eventName, String eventData) {
        // Native callbacks may arrive on any thread, so every handler body below runs later on the
        // main thread. Analytics events are not gated on the connection state.
        handler.post(() -> {
            Logging.d(TAG + ": onAnalyticsEvent " + eventName + " " + eventData);
            for (StageRenderer renderer : renderers) {
                if (renderer instanceof AnalyticsStageRenderer) {
                    ((AnalyticsStageRenderer) renderer).onAnalyticsEvent(eventName, eventData);
                }
            }
        });
    }

    private void onConnectionStateChanged(ConnectionState newState, BroadcastException error) {
        handler.post(() -> {
            Logging.d(TAG + ": onConnectionStateChanged " + newState.name());
            // Unwrap all streams that are attached to the participant when
            // disconnected to trigger cleanup inside the user's code.
            if (newState == ConnectionState.DISCONNECTED) {
                // Cleanup runs before renderers see the DISCONNECTED state, so stream removals are
                // reported first.
                unwrapAllAttachedEntities();
            }

            // A repeated state is suppressed unless it carries an error. Any non-null error is
            // always forwarded, even with an unchanged state.
            if (connectionState != newState || error != null) {
                connectionState = newState;
                for (StageRenderer renderer : renderers) {
                    renderer.onConnectionStateChanged(this, newState, error);
                }
            }
        });
    }

    private void onError(BroadcastException error) {
        handler.post(() -> {
            Logging.e(error.getDetail());
            for (StageRenderer renderer : renderers) {
                renderer.onError(error);
            }
        });
    }

    private void onJoinedStage(ParticipantInfo participantInfo) {
        handler.post(() -> {
            Logging.d(TAG + ": onJoinedStage " + participantInfo.participantId);
            // Participant events are dropped unless CONNECTED. Both events go through the same
            // handler, so a CONNECTED change posted earlier is applied first.
            if (connectionState != ConnectionState.CONNECTED) {
                return;
            }

            StageParticipant participant = new StageParticipant(participantInfo);
            // An existing entry with the same id is replaced, which resets its streams and states.
            participantsMap.put(participantInfo.participantId, participant);

            // Without a strategy the participant is still tracked, but renderers are not told
            // about it and nothing is published.
            if (strategy == null) {
                return;
            }

            for (StageRenderer renderer : renderers) {
                renderer.onParticipantJoined(this, participantInfo);
            }

            // If we can publish and the user indicated we should publish when we joined, get the streams to publish
            // and publish them.
            if(participant.canPublish() && strategy.shouldPublishFromParticipant(this, participant.info)) {
                // A null result is treated as an empty list, as the Strategy contract states. The
                // streams are set up before publishImpl is called.
                List<LocalStageStream> streams = strategy.stageStreamsToPublishForParticipant(this, participant.info);
                if (streams == null) {
                    streams = new ArrayList<>();
                }
                updateStreamsToPublish(participant, streams);
                Logging.d(TAG + ": onJoinedStage publish");
                publishImpl(handle);
            }
        });
    }

    private void onParticipantJoined(ParticipantInfo participantInfo) {
        handler.post(() -> {
            Logging.d(TAG + ": onParticipantJoined " + participantInfo.participantId);
            if (connectionState != ConnectionState.CONNECTED) {
                return;
            }

            StageParticipant participant = new StageParticipant(participantInfo);
            participantsMap.put(participantInfo.participantId, participant);

            if (strategy == null) {
                return;
            }

            for (StageRenderer renderer : renderers) {
                renderer.onParticipantJoined(this, participantInfo);
            }

            // If we are able to subscribe, ask the strategy how to subscribe to the new participant
            if(getLocalParticipant().canSubscribe()) {
                // Only the desired type is stored here. The actual subscribe happens in
                // updateSubscribeStateIfNecessary once this participant reports PUBLISHED.
                participant.desiredSubscribeType = strategy.shouldSubscribeToParticipant(this, participant.info);
            }
        });
    }

    private void onParticipantLeft(String participantId) {
        handler.post(() -> {
            Logging.d(TAG + ": onParticipantLeft " + participantId);
            if (connectionState != ConnectionState.CONNECTED) {
                return;
            }

            StageParticipant participant = participantsMap.get(participantId);
            if(participant == null) {
                return;
            }

            // Cleanup runs before the entry is removed, so the renderer callbacks fire while the
            // participant is still tracked.
            participantLeftCleanUp(participant);
            participantsMap.remove(participantId);
        });
    }

    private void onParticipantStateChanged(String participantId, PublishState newPublishState, boolean isMuted, boolean isCameraOff) {
        handler.post(() -> {
            Logging.d(TAG + ": onParticipantStateChanged " + participantId + " to " + newPublishState.name() + " with {audioMuted = " + isMuted + " videoStopped = " + isCameraOff + " }" );
            if (connectionState != ConnectionState.CONNECTED) {
                return;
            }

            StageParticipant participant = participantsMap.get(participantId);
            if(participant == null) {
                return;
            }

            // The publish state must be stored first, because updateSubscribeStateIfNecessary
            // reads it to decide whether to subscribe.
            emitPublishStateChangeIfNecessary(participant, newPublishState);
            emitStreamMutedChangeIfNecessary(participant, isMuted, isCameraOff);
            updateSubscribeStateIfNecessary(participant);
        });
    }

    private void onParticipantSubscribeStateChanged(String participantId, SubscribeState newSubscriptionState) {
        handler.post(() -> {
            Logging.d(TAG + ": onParticipantSubscribeStateChanged " + participantId + " to " + newSubscriptionState.name());
            if (connectionState != ConnectionState.CONNECTED) {
                return;
            }

            StageParticipant participant = participantsMap.get(participantId);
            if(participant == null) {
                return;
            }

            // Unlike publish state, subscribe state is reported to renderers on every event, even
            // when it is unchanged.
            participant.subscribeState = newSubscriptionState;
            // Emit subscribe state change.
            for (StageRenderer renderer : renderers) {
                renderer.onParticipantSubscribeStateChanged(this, participant.info, participant.subscribeState);
            }
        });
    }

    private void onPublishStateChanged(PublishState newPublishState) {
        handler.post(() -> {
            Logging.d(TAG + ": onPublishStateChanged " + newPublishState.name());
            if (connectionState != ConnectionState.CONNECTED) {
                return;
            }

            StageParticipant localParticipant = getLocalParticipant();

            if (newPublishState == PublishState.PUBLISHED) {
                // Re-apply the video configuration of published image streams.
                for (StageStream stream : localParticipant.streams) {
                    if (stream instanceof ImageLocalStageStream) {
                        LocalStageStream imageStream = (ImageLocalStageStream)stream;
                        // Setting the current configuration again pushes it to the now-published
                        // native stream.
                        imageStream.setVideoConfiguration(imageStream.getVideoConfiguration());
                    }
                }
            }

            emitPublishStateChangeIfNecessary(localParticipant, newPublishState);
        });
    }


    private void onRTCStats(String participantId, boolean audio, Map<String, Map<String, String>> stats) {
        handler.post(() -> {
            Logging.d(TAG + ": onRTCStats " + participantId);
            // Stats are not gated on the connection state. Stats for unknown participants are
            // dropped.
            StageParticipant participant = participantsMap.get(participantId);
            if (participant == null) {
                return;
            }

            for (StageStream stream : participant.streams) {
                if (stream.getStreamType() == StageStream.Type.AUDIO && audio) {
                    stream.processRTCStats(stats);
                } else if (stream.getStreamType() == StageStream.Type.VIDEO && !audio) {
                    stream.processRTCStats(stats);
                }
            }
        });
    }

    private void onStreamsAdded(String participantId, StageStream[] streams) {
        handler.post(() -> {
            Logging.d(TAG + ": onStreamsAdded " + participantId);
            if (connectionState != ConnectionState.CONNECTED) {
                return;
            }

            StageParticipant participant = participantsMap.get(participantId);
            if(participant == null) {
                return;
            }

            // New streams take on the participant's current mute and camera flags before renderers
            // first see them.
            for(StageStream stream : streams) {
                if(stream instanceof AudioStageStream && participant.audioMuted) {
                    stream.setMutedInternal(true);
                }
                if(stream instanceof ImageStageStream && participant.videoStopped) {
                    stream.setMutedInternal(true);
                }
            }

            participant.streams.addAll(Arrays.asList(streams));
            // Renderers get a read-only list of just the streams added by this event.
            List<StageStream> streamList = Collections.unmodifiableList(Arrays.asList(streams));

            for (StageRenderer renderer : renderers) {
                renderer.onStreamsAdded(this, participant.info, streamList);
            }
        });
    }

    private void onStreamsRemoved(String participantId, StageStream[] streams) {
        handler.post(() -> {
            Logging.d(TAG + ": onStreamsRemoved " + participantId);

            if (connectionState != ConnectionState.CONNECTED) {
                return;
            }

            StageParticipant participant = participantsMap.get(participantId);
            if(participant == null) {
                return;
            }

            List<StageStream> streamList = Arrays.asList(streams);
            // Removal uses equals, while updateStreamsToPublish compares streams by identity.
            participant.streams.removeAll(streamList);
            removeStreams(participant.info, streamList);
        });
    }

    /**
     * Cleans up streams and state on participant.
     */
    private void participantLeftCleanUp(StageParticipant participant) {
        // No streams to unwrap is also a valid case, if we disconnect
        // before any streams are published.
        if (!participant.streams.isEmpty()) {
            // Detach the devices of a participant that can publish.
            if(participant.canPublish()) {
                for (StageStream stream : participant.streams) {
                    // Only participants that can publish have devices attached to the session, so
                    // only theirs are detached.
                    session.detachDevice(stream.getDevice());
                }
            }

            // The participant's list is cleared on the next line, so removeStreams is given a copy
            // that a renderer can keep.
            removeStreams(participant.info, new ArrayList<>(participant.streams));
            participant.streams.clear();
        }

        // NOT_PUBLISHED is emitted even if it was never reported, because of the first-report
        // rule.
        emitPublishStateChangeIfNecessary(participant, PublishState.NOT_PUBLISHED);
        boolean wasSubscribed = participant.subscribeState != SubscribeState.NOT_SUBSCRIBED;
        participant.subscribeState = SubscribeState.NOT_SUBSCRIBED;
        for (StageRenderer renderer : renderers) {
            if(wasSubscribed) {
                renderer.onParticipantSubscribeStateChanged(this, participant.info, SubscribeState.NOT_SUBSCRIBED);
            }
            renderer.onParticipantLeft(this, participant.info);
        }
    }

    /**
     * Applies the current {@link Strategy} to all participants: updates subscriptions
     * of remote participants and the publish state and streams of the local participant.
     */
    private void refreshStrategyInternal() {
        verifyOnHandler();
        Logging.d(TAG + ": refreshStrategy");

        if (strategy == null) {
            return;
        }

        // getLocalParticipant is called on every iteration and throws if there is no local entry.
        // The strategy is only applied while one exists.
        for (Map.Entry<String, StageParticipant> entry : participantsMap.entrySet()) {
            StageParticipant participant = entry.getValue();

            // only determine subscribe status if we can subscribe
            if(getLocalParticipant().canSubscribe() && !participant.info.isLocal) {
                participant.desiredSubscribeType = strategy.shouldSubscribeToParticipant(this, participant.info);
                updateSubscribeStateIfNecessary(participant);
            }

            // Here publishImpl or unpublishImpl is called before the streams are updated.
            // onJoinedStage does it the other way round.
            if(getLocalParticipant().canPublish() && participant.info.isLocal) {
                if (strategy.shouldPublishFromParticipant(this, participant.info)) {
                    Logging.d(TAG + ": refreshStrategy - publish");
                    publishImpl(handle);
                } else {
                    Logging.d(TAG + ": refreshStrategy - unpublish");
                    unpublishImpl(handle);
                }
                List<LocalStageStream> streams = strategy.stageStreamsToPublishForParticipant(this, participant.info);
                if (streams == null) {
                    streams = new ArrayList<>();
                }
                updateStreamsToPublish(participant, streams);
            }
        }
    }

    private void updateSubscribeStateIfNecessary(StageParticipant participant) {
        verifyOnHandler();
        // Unless we can subscribe we can't do anything about subscribing
        if(!getLocalParticipant().canSubscribe()) {
            return;
        }

        // Unless the participant is publishing, we can't subscribe
        if (participant.publishState != PublishState.PUBLISHED) {
            return;
        }

        // Decide what to do with the participant
        if (participant.desiredSubscribeType != SubscribeType.NONE) {
            Logging.d(TAG + ": updateSubscribeStateIfNecessary - subscribing to " + participant.info.participantId);
            subscribeImpl(handle, participant.info.participantId);

            // Pause video for audio only subscriptions, resume it for audio/video subscriptions
            if(participant.desiredSubscribeType == SubscribeType.AUDIO_ONLY) {
                Logging.d(TAG + ": updateSubscribeStateIfNecessary - pausing " + participant.info.participantId);
                pauseVideoImpl(handle, participant.info.participantId);
            } else if (participant.desiredSubscribeType == SubscribeType.AUDIO_VIDEO) {
                Logging.d(TAG + ": updateSubscribeStateIfNecessary - unpausing " + participant.info.participantId);
                resumeVideoImpl(handle, participant.info.participantId);
            }
        } else if (participant.desiredSubscribeType == SubscribeType.NONE){
            Logging.d(TAG + ": updateSubscribeStateIfNecessary - unsubscribing from " + participant.info.participantId);
            unsubscribeImpl(handle, participant.info.participantId);
        }

    }

    private void removeStreams(ParticipantInfo participantInfo, List<StageStream> streams) {
        for (StageStream stream : streams) {
            // A zero handle unlinks each stream from the native stage before renderers are told.
            stream.setHandle(0);
        }

        // This is a read-only view of the caller's list, not a copy. Later changes to that list
        // show through it.
        List<StageStream> removedStreams = Collections.unmodifiableList(streams);
        for(StageRenderer renderer : renderers) {
            renderer.onStreamsRemoved(this, participantInfo, removedStreams);
        }
    }

    private void runOnHandlerIfNeeded(Runnable r) {
        // On the main thread the work runs synchronously before this call returns. From any other
        // thread it is queued and runs later.
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /**
     * Cleans up all participants and clears the participant map.
     */
    private void unwrapAllAttachedEntities() {
        verifyOnHandler();
        // Unwrap all existing participant streams to trigger removal of views
        for (Map.Entry<String, StageParticipant> entry : participantsMap.entrySet()) {
            StageParticipant participant = entry.getValue();
            participantLeftCleanUp(participant);
        }
        // The map is cleared only after the loop, because removing entries while iterating
        // entrySet would throw.
        participantsMap.clear();
    }

    private void updateStreamsToPublish(StageParticipant participant, List<LocalStageStream> newStreams) {
        verifyOnHandler();

        // validate ONLY 1 audio and/or only 1 video stream
        int audioStreams = 0;
        int videoStreams = 0;
        for (LocalStageStream newStream : newStreams) {
            if (newStream instanceof AudioLocalStageStream)
                audioStreams++;
            else if (newStream instanceof ImageLocalStageStream)
                videoStreams++;

            // The check runs inside the loop, so it throws on the second stream of a kind before
            // any state changes. For example, [audio, video] passes, while [audio, audio] throws
            // on the second. Streams of any other type are counted by neither.
            if (audioStreams > 1 || videoStreams > 1) {
                throw new BroadcastException("StrategyArbiter", ErrorType.ERROR, 0, "more than one audio stream or video stream", false);
            }
        }

        List<StageStream> newPublishedStreams = new ArrayList<>();
        List<StageStream> oldStreams = new ArrayList<>(participant.streams);
        List<LocalStageStream> streamsToAttach = new ArrayList<>();

        for (LocalStageStream newStream : newStreams) {
            // The handle is bound first, so setting the current mute and video values again
            // applies them to this stage.
            newStream.setHandle(handle);
            newStream.setMuted(newStream.getMuted());
            newStream.setVideoConfiguration(newStream.getVideoConfiguration());
            StageStream matchingStream = null;
            boolean matchingStreamIsCurrent = false;
            Device.Descriptor.DeviceType streamType = newStream.getDevice().getDescriptor().type;

            for (StageStream oldStream : oldStreams) {
                // Streams of the same input device type should be exchanged, not attached
                if (oldStream.getDevice().getDescriptor().type == streamType) {
                    matchingStream = oldStream;
                    matchingStreamIsCurrent = matchingStream.getDevice().getDescriptor().urn.equals(newStream.getDevice().getDescriptor().urn);
                    oldStreams.remove(oldStream);
                    break;
                }
            }

            // There are three cases. With no match, the new stream is attached. A match on the
            // same device URN keeps the device as it is. A match on a different URN exchanges the
            // device in place.
            if (matchingStreamIsCurrent || matchingStream == null) {
                if (matchingStream == null) {
                    streamsToAttach.add(newStream);
                } else {
                    newPublishedStreams.add(newStream);
                }
            } else {
                Logging.d(TAG + ": updateStreamsToPublish - exchanging " + matchingStream.getDevice().getDescriptor().friendlyName + " for " + newStream.getDevice().getDescriptor().friendlyName);
                // If the exchange is rejected as invalid, detach the old stream and attach the new one instead.
                try {
                    session.exchangeDevices(matchingStream.getDevice(), newStream.getDevice().getDescriptor(), null);
                    newPublishedStreams.add(newStream);
                } catch (BroadcastException e) {
                    if (e.getError() == ErrorType.ERROR_INVALID_PARAMETER) {
                        // Putting the old stream back in oldStreams makes it detached below,
                        // before the new one is attached.
                        oldStreams.add(matchingStream);
                        streamsToAttach.add(newStream);
                    } else {
                        onError(e);
                    }
                }
            }

            newStream.setParticipantInfo(participant.info);
        }

        // Old devices are detached before new ones are attached, so the session never holds two
        // devices of one type here.
        for (StageStream oldStream : oldStreams) {
            oldStream.setHandle(0);
            Logging.d(TAG + ": updateStreamsToPublish - detaching " + oldStream.getDevice().getDescriptor().friendlyName);
            session.detachDevice(oldStream.getDevice());
        }

        List<StageStream> removedStreams = new ArrayList<>();
        // Removed means a current stream not present, by identity, in the requested list. That is
        // measured against the request, not against what actually got published.
        for(StageStream oldStream : participant.streams) {
            boolean exists = false;
            for(StageStream newStream : newStreams) {
                if(newStream == oldStream) {
                    exists = true;
                    break;
                }
            }
            if(!exists) {
                removedStreams.add(oldStream);
            }
        }

        if(!removedStreams.isEmpty()) {
            List<StageStream> unmodifiableRemoved = Collections.unmodifiableList(removedStreams);
            for (StageRenderer renderer : renderers) {
                renderer.onStreamsRemoved(this, participant.info, unmodifiableRemoved);
            }
        }

        for (StageStream streamToAttach : streamsToAttach) {
            Logging.d(TAG + ": updateStreamsToPublish - attaching " + streamToAttach.getDevice().getDescriptor().friendlyName);
            try {
                session.attachDevice(streamToAttach.getDevice());
                // Each attached device is bound to the mixer's "default" slot. The stream is
                // published only if both the attach and the bind succeed. A failure is reported
                // and the stream is left out.
                session.mixer.bind(streamToAttach.getDevice(), "default");
                newPublishedStreams.add(streamToAttach);
            } catch (BroadcastException e) {
                onError(e);
            }
        }

        List<StageStream> addedStreams = new ArrayList<>();
        // Compared by identity with the streams held before this call. A stream that was kept or
        // re-added is not reported as added again.
        for (StageStream stream : newPublishedStreams) {
            boolean exists = false;
            for (StageStream oldStream : participant.streams) {
                if (stream == oldStream) {
                    exists = true;
                    break;
                }
            }
            if (!exists)
                addedStreams.add(stream);
        }

        if(!addedStreams.isEmpty()) {
            List<StageStream> unmodifiableAdded = Collections.unmodifiableList(addedStreams);
            for (StageRenderer renderer : renderers) {
                renderer.onStreamsAdded(this, participant.info, unmodifiableAdded);
            }
        }
        // participant.streams is replaced only here at the end, because the loops above compare
        // against its previous contents.
        participant.streams.clear();
        participant.streams.addAll(newPublishedStreams);
    }

    private void verifyOnHandler() {
        // Throws instead of posting, because callers need the work to run synchronously on the
        // handler's thread.
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            throw new BroadcastException("Stage", ErrorType.ERROR_WRONG_THREAD, 0, "API called from a thread other than the required Handler", true);
        }
    }

    private native long instantiate(Context context, String package_name, StageConfiguration configuration, String level);
    private native void joinImpl(long handle, String token) throws BroadcastException;
    private native void leaveImpl(long handle);
    private native boolean publishImpl(long handle);
    private native void unpublishImpl(long handle);
    private native boolean subscribeImpl(long handle, String participantId);
    private native void unsubscribeImpl(long handle, String participantId);
    private native void pauseVideoImpl(long handle, String participantId);
    private native void resumeVideoImpl(long handle, String participantId);
}
