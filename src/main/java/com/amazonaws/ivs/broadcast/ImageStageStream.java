package com.amazonaws.ivs.broadcast;

/**
 * Represents a remote video device used in real-time.
 */
public class ImageStageStream extends StageStream {
    private ImageStageStream(Device device, String participantId) {
        // A remote image stream is always VIDEO and starts with no capabilities and isLocal false.
        super(device, new ParticipantInfo(participantId, false, false, false), Type.VIDEO);
    }

    /**
     * Gets the {@link ImagePreviewView} for this image stream.
     * @return The remote image preview view.
     */
    @Override
    public ImagePreviewView getPreview() {
        // This assumes the device is a SurfaceSource. Any other device type throws
        // ClassCastException here.
        return ((SurfaceSource)getDevice()).getPreviewView();
    }
}
