/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

/** A remote participant's audio. */
public class AudioStageStream extends StageStream {
    AudioStageStream(Device device, String participantId) {
        super(device, new ParticipantInfo(participantId, false, false, false), Type.AUDIO);
    }

    @Override
    public ImagePreviewView getPreview() {
        return null;
    }

    public void setStatsCallback(AudioDevice.StatsCallback callback) {
        ((AudioDevice) getDevice()).setStatsCallback(callback);
    }
}
