package com.amazonaws.ivs.broadcast;

import java.util.Map;

/**
 * Represents an abstract input media stream from a media device (camera/microphone).
 *
 * A stage stream can be one of the following <b>types</b>:
 *
 * <ul>
 * <li>{@link Type#AUDIO AUDIO} - The media stream only contains audio samples.</li>
 * <li>{@link Type#VIDEO VIDEO} - The media stream only contains video samples.</li>
 * </ul>
 */
public abstract class StageStream {
    /**
     * The input media stream type
     */
    public enum Type {
        /**
         * Media type is audio
         */
        AUDIO,
        /**
         * Media type is video
         */
        VIDEO
    }

    /**
     * Callbacks for StageStream
     */
    public interface Listener {
        /**
         * Called when peer connection stats are available
         * @param stats stats for current peer connection
         */
        void onRTCStats(Map<String, Map<String, String>> stats);
        /**
         * Called when stream is muted or unmuted
         * @param muted stream muted value
         */
        void onMutedChanged(boolean muted);
    }

    /**
     * Stays 0 until setHandle is called; requestRTCStats passes it through unchecked.
     */
    private long handle = 0;
    private boolean muted = false;
    private Device device;
    private Type type;
    private StageStream.Listener listener;
    private ParticipantInfo participantInfo;

    StageStream(Device d, ParticipantInfo p, Type t) {
        device = d;
        participantInfo = p;
        type = t;
    }

    /**
     * Stats are dropped when no listener is set.
     */
    void processRTCStats(Map<String, Map<String, String>> stats) {
        if (listener != null) listener.onRTCStats(stats);
    }

    /**
     * Request peer connection stats. Results are returned
     * by {@link Listener#onRTCStats(Map stats)}
     */
    public void requestRTCStats() {
        // Without participant info no stats request is made, so onRTCStats is never called.
        if (participantInfo == null)
            return;

        // The stream type selects the native stats call. Results arrive asynchronously through
        // processRTCStats.
        if (type == Type.AUDIO) getAudioRTCStatsImpl(handle, participantInfo.participantId);
        else if (type == Type.VIDEO) getVideoRTCStatsImpl(handle, participantInfo.participantId);
    }

    /**
     * Abstract method for returning preview of media device.
     * @return preview of media device
     */
    public abstract ImagePreviewView getPreview();

    /**
     * Return the type of the stream
     * @return stream type as audio or video
     */
    public Type getStreamType() { return type; }

    /**
     * The device from which the stream originated
     * @return local camera or microphone device
     */
    public Device getDevice() {
        return device;
    }

    /**
     * Return the muted state of the stream
     * @return {@code true} is stream is muted
     */
    public boolean getMuted() {
        return muted;
    }

    long getHandle() { return handle; }

    /**
     * Passing null stops both stats and mute notifications.
     */
    public void setListener(StageStream.Listener l) {
        listener = l;
    }

    /**
     * Internal use only
     */
    void setHandle(long h) {
        handle = h;
    }

    void setParticipantInfo(ParticipantInfo info) { participantInfo = info; }

    /**
     * Notifies only on an actual change; repeating the current value is silent.
     */
    void setMutedInternal(boolean isMuted) {
        if (isMuted == muted) return;

        muted = isMuted;
        if (listener != null) {
            listener.onMutedChanged(muted);
        }
    }

    private native void getAudioRTCStatsImpl(long nativeHandle, String participantId);
    private native void getVideoRTCStatsImpl(long nativeHandle, String participantId);
}
