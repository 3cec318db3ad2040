package com.amazonaws.ivs.broadcast;

/**
 * Configuration object which is used to create a {@link com.amazonaws.ivs.broadcast.Stage}
 * @see BroadcastConfiguration.Mixer.Audio
 * @see BroadcastConfiguration.Mixer.Video
 */
public class StageConfiguration {

    /**
     * Configuration used by the broadcast mixer
     * @see BroadcastConfiguration.Mixer.Audio
     * @see BroadcastConfiguration.Mixer.Video
     */
    public BroadcastConfiguration.Mixer mixer;

    /**
     * Defaults to 720x1280. It changes only through setMixerCanvasSize, which validates the size.
     */
    private BroadcastConfiguration.Vec2 mixerCanvasSize;

    /**
     * Configuration used when publishing local stream via camera.
     */
    public StageVideoConfiguration videoConfiguration;

    public StageConfiguration() {
        mixer = new BroadcastConfiguration.Mixer();
        mixerCanvasSize = new BroadcastConfiguration.Vec2(720,1280);
        videoConfiguration = new StageVideoConfiguration();
    }

    /**
     * Set internal mixer canvas dimensions.
     *
     * @param width canvas width, between 160 and 1,920
     * @param height canvas height between 160 and 1,920
     */
    public void setMixerCanvasSize(int width, int height) {
        setMixerCanvasSize(new BroadcastConfiguration.Vec2(width, height));
    }

    /**
     * Set internal mixer canvas dimensions.
     *
     * @param size canvas dimensions, where width and height are between 160 and 1,920
     */
    public void setMixerCanvasSize(BroadcastConfiguration.Vec2 size) {
        // Each axis must be 160..1920 inclusive, and the area must be at most 1920*1080 =
        // 2,073,600. For example, 1920x1920 passes the axis checks but has 3,686,400 pixels and is
        // rejected.
        if (size.x < 160 || size.x > 1920 || size.y < 160 || size.y > 1920 || size.x * size.y > 1920 * 1080)
            throw new IllegalArgumentException("Size width and height must be between 160 and 1920, and total pixels must be fewer than 2,073,600");

        mixerCanvasSize = size;
    }

    /**
     * @return size of the mixer canvas
     */
    public BroadcastConfiguration.Vec2 getMixerCanvasSize() {
        return mixerCanvasSize;
    }
}
