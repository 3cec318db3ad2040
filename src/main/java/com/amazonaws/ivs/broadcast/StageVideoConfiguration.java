package com.amazonaws.ivs.broadcast;

public class StageVideoConfiguration {
    static final int DEFAULT_FPS = 15;
    static final int DEFAULT_WIDTH = 360;
    static final int DEFAULT_HEIGHT = 640;

    /**
     * MAX_PIXELS is 921,600, so 1280x1280 passes the per-axis limit but fails the area check.
     */
    private static final int MAX_BITRATE = 2_500_000;
    private static final int MIN_BITRATE = 100_000;
    private static final int MAX_FRAME_RATE = 30;
    private static final int MIN_FRAME_RATE = 10;
    private static final int MIN_SIZE_DIMENSION = 160;
    private static final int MAX_SIZE_DIMENSION = 1280;
    private static final int MAX_PIXELS = 1280 * 720;

    public enum DegradationPreference {
        /**
         * Sacrifice resolution to maintain framerate.
         */
        MAINTAIN_FRAMERATE(1),
        /**
         * Sacrifice framerate to maintain resolution
         */
        MAINTAIN_RESOLUTION(2),
        /**
         * Balance between reducing framerate and resolution
         */
        BALANCED(3);

        public final int value;
        DegradationPreference(int value) { this.value = value; }
    }

    public static class Simulcast {
        private boolean enable;

        /**
         * Simulcast starts enabled.
         */
        Simulcast() {
            enable = true;
        }
        Simulcast(Simulcast other) {
            enable = other.enable;
        }

        /**
         * Simulcast enable
         * @return simulcast enable status
         */
        public boolean isEnabled() { return enable; }

        /**
         * Simulcast enable
         * @param enable enables/disables simulcast
         */
        public void setEnabled(boolean enable) { this.enable = enable; }
    }

    private DegradationPreference degradationPreference;
    private int maxBitrate;
    private int minBitrate;
    private BroadcastConfiguration.Vec2 size;
    private int targetFramerate;
    private boolean useMinBitrate;

    public Simulcast simulcast;

    public StageVideoConfiguration() {
        degradationPreference = DegradationPreference.BALANCED;
        // The default 900,000 lies inside the 100,000..2,500,000 range the setters enforce.
        maxBitrate = 900_000;
        minBitrate = MIN_BITRATE;
        size = new BroadcastConfiguration.Vec2(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        targetFramerate = DEFAULT_FPS;
        useMinBitrate = false;

        simulcast = new Simulcast();
    }

    /**
     * Set the maximum bitrate of the output video
     * @param maxBitrate maximum bitrate of the output video, between 100k and 2,500k
     */
    public void setMaxBitrate(int maxBitrate) {
        // Bounds are inclusive. Max and min are each checked alone and never compared with each
        // other.
        if (maxBitrate > MAX_BITRATE || maxBitrate < MIN_BITRATE)
            throw new IllegalArgumentException("bitrate must be between 100k and 2,500k");
        this.maxBitrate = maxBitrate;
    }

    /**
     * @return maximum bitrate of the output video
     */
    public int getMaxBitrate() { return maxBitrate; }

    /**
     * Set the minimum bitrate of the output video
     * @param bitrate minimum bitrate of the output video, between 100k and 2,500k
     */
    public void setMinBitrate(int bitrate) {
        if (bitrate > MAX_BITRATE || bitrate < MIN_BITRATE)
            throw new IllegalArgumentException("bitrate must be between 100k and 2,500k");
        minBitrate = bitrate;
    }

    /**
     * @return minimum bitrate of the output video
     */
    public int getMinBitrate() { return minBitrate; }

    /**
     * Set the output video size.
     * @param size target size in pixels for each dimension between 160 and 1,280. Total number of pixels cannot exceed 1,280*720.
     */
    public void setSize(BroadcastConfiguration.Vec2 size) {
        // Each axis must be 160..1280 inclusive, with area at most 921,600. For example, 720x1280
        // is exactly 921,600 and is accepted.
        if (size.x < MIN_SIZE_DIMENSION || size.x > MAX_SIZE_DIMENSION || size.y < MIN_SIZE_DIMENSION || size.y > MAX_SIZE_DIMENSION || size.x * size.y > MAX_PIXELS)
            throw new IllegalArgumentException("width and height must be within 160 and 1280, max pixels cannot exceed 921,600");

        this.size = size;
    }

    /**
     * @return target size of the output video
     */
    public BroadcastConfiguration.Vec2 getSize() {
        return size;
    }

    /**
     * Set the desired framerate.
     * @param framerate value between 10 and 30
     */
    public void setTargetFramerate(int framerate) {
        // Accepts 10..30 inclusive.
        if (framerate > MAX_FRAME_RATE || framerate < MIN_FRAME_RATE)
            throw new IllegalArgumentException("framerate must be between " + MIN_FRAME_RATE + " and " + MAX_FRAME_RATE);
        targetFramerate = framerate;
    }

    public int getTargetFramerate() { return targetFramerate; }

    /**
     * Simulcast is copied, so toggling it on the copy leaves the original unchanged; size shares
     * the same Vec2 reference.
     */
    public StageVideoConfiguration(StageVideoConfiguration other) {
        degradationPreference = other.degradationPreference;
        maxBitrate = other.maxBitrate;
        minBitrate = other.minBitrate;
        size = other.size;
        targetFramerate = other.targetFramerate;
        useMinBitrate = other.useMinBitrate;

        simulcast = new Simulcast(other.simulcast);
    }

    public DegradationPreference getDegradationPreference() {
        return degradationPreference;
    }

    public boolean isUsingMinBitrate() {
        return useMinBitrate;
    }

    /**
     * Output preference during system fluctuations.
     * <p>Defaults to balanced.</p>
     * @param dp mode to use when system is unable to meet the targets specified by this configuration
     */
    public void setDegradationPreference(DegradationPreference dp) {
        // No null check is made here.
        degradationPreference = dp;
    }

    /**
     * Decide whether to begin output at max or min bitrate.
     * @param flag begin output at min bitrate
     */
    public void useMinBitrate(boolean flag) {
        useMinBitrate = flag;
    }
}
