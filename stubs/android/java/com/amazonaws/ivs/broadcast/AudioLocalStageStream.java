/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

/** The local microphone as a stream to publish. */
public class AudioLocalStageStream extends LocalStageStream {
    public AudioLocalStageStream(Device device) {
        super(device, null, Type.AUDIO);
    }

    @Override
    public ImagePreviewView getPreview() {
        return null;
    }

    @Override
    public void setMuted(boolean muted) {
        setMutedInternal(muted);
    }

    public void setStatsCallback(AudioDevice.StatsCallback callback) {
        ((AudioDevice) getDevice()).setStatsCallback(callback);
    }
}
