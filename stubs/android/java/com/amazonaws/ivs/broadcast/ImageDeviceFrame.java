/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

public class ImageDeviceFrame {
    private final float time;
    private final float duration;

    ImageDeviceFrame(float time, float duration) {
        this.time = time;
        this.duration = duration;
    }

    public float getTime() { return time; }

    public float getDuration() { return duration; }
}
