/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

import java.nio.ByteBuffer;

public abstract class AudioDevice implements Device {

    public enum Format { INT16, FLOAT32 }

    public interface StatsCallback {
        void op(float peak, float rms);
    }

    public abstract int appendBuffer(ByteBuffer buffer, long timeNs, long durationNs);

    abstract void configure(int sampleRate, BroadcastConfiguration.AudioSampleRate size, Format format);

    abstract long getHandle();

    abstract int open();

    abstract void invalidate();

    abstract void setCheckThread(TypedLambda<Boolean> checkThread);

    abstract void setRotation(float rotation);

    public abstract void setGain(Float gain);

    public abstract void setStatsCallback(StatsCallback callback);
}
