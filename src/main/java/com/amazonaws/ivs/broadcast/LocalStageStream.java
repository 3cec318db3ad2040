package com.amazonaws.ivs.broadcast;

/**
 * LocalStageStream represents an abstract base class for audio and video streams.
 */
public abstract class LocalStageStream extends StageStream {
    private StageVideoConfiguration videoConfiguration;

    public LocalStageStream(Device device, StageVideoConfiguration configuration, Type type) {
        // Local streams carry no ParticipantInfo.
        super(device, null, type);
        // Starts from a default so getVideoConfiguration never returns null, even for non-video
        // streams where the setter returns early.
        videoConfiguration = new StageVideoConfiguration();
        setVideoConfiguration(configuration);
    }

    /**
     * Sets the default video configuration of this local stream
     *
     * @param configuration Stage video configuration.
     */
    public void setVideoConfiguration(StageVideoConfiguration configuration) {
        // Non-video streams ignore the call, so their configuration stays the default.
        if (getStreamType() != Type.VIDEO) {
            return;
        }

        if (configuration != null) {
            videoConfiguration = configuration;
        } else {
            // Passing null resets the stream to a default configuration.
            videoConfiguration = new StageVideoConfiguration();
        }

        setVideoConfigurationImpl(getHandle(), videoConfiguration);
    }

    private native void setVideoConfigurationImpl(long streamHandle, StageVideoConfiguration params);

    /**
     * Gets the default video configuration
     */
    public StageVideoConfiguration getVideoConfiguration() {
        return videoConfiguration;
    }

    public abstract void setMuted(boolean muted);
}
