/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

/** The local camera as a stream to publish. */
public class ImageLocalStageStream extends LocalStageStream {
    public ImageLocalStageStream(Device device, StageVideoConfiguration configuration) {
        super(device, configuration, Type.VIDEO);
    }

    public ImageLocalStageStream(Device device) {
        this(device, null);
    }

    @Override
    public ImagePreviewView getPreview() {
        return ((ImageDevice) getDevice()).getPreviewView();
    }

    @Override
    public void setMuted(boolean muted) {
        setMutedInternal(muted);
    }
}
