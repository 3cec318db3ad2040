/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

import java.nio.ByteBuffer;

/** An audio device fed by the app; the buffers it is given go nowhere here. */
public class AudioSource extends AudioDevice {
    protected final long handle;
    private final String tag;
    private final Device.Descriptor descriptor = new Device.Descriptor();
    private boolean valid = true;

    AudioSource(String tag, long handle) {
        this.tag = tag;
        this.handle = handle;
        descriptor.deviceId = tag;
        descriptor.urn = "custom:" + tag;
        descriptor.friendlyName = "Audio Source";
        descriptor.type = Device.Descriptor.DeviceType.USER_AUDIO;
        descriptor.streams = new Device.Descriptor.StreamType[] {Device.Descriptor.StreamType.PCM};
    }

    void appendBuffer(long handle, ByteBuffer buffer, int size, long pts) {
    }

    void setConfiguration(long handle, int channels, int sampleRate, int format) {
    }

    @Override
    public int appendBuffer(ByteBuffer buffer, long timeNs, long durationNs) {
        appendBuffer(handle, buffer, buffer.remaining(), timeNs);
        return buffer.remaining();
    }

    @Override
    void configure(int sampleRate, BroadcastConfiguration.AudioSampleRate size, Format format) {
    }

    @Override
    public Device.Descriptor getDescriptor() { return descriptor; }

    @Override
    public String getTag() { return tag; }

    @Override
    public synchronized boolean isValid() { return valid; }

    @Override
    long getHandle() { return handle; }

    @Override
    int open() { return 0; }

    @Override
    synchronized void invalidate() { valid = false; }

    @Override
    void setCheckThread(TypedLambda<Boolean> checkThread) {
    }

    @Override
    void setRotation(float rotation) {
    }

    @Override
    public void setGain(Float gain) {
    }

    @Override
    public void setStatsCallback(StatsCallback callback) {
    }
}
