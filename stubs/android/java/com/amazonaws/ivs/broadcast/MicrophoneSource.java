/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

import java.nio.ByteBuffer;

/** The microphone of this device; it records nothing here. */
class MicrophoneSource extends AudioDevice {
    private final Device.Descriptor descriptor = new Device.Descriptor();
    private boolean valid = true;
    private StatsCallback statsCallback;

    MicrophoneSource(String id) {
        descriptor.deviceId = id;
        descriptor.urn = "microphone:" + id;
        descriptor.friendlyName = "Microphone";
        descriptor.type = Device.Descriptor.DeviceType.MICROPHONE;
        descriptor.streams = new Device.Descriptor.StreamType[] {Device.Descriptor.StreamType.PCM};
    }

    @Override
    public int appendBuffer(ByteBuffer buffer, long timeNs, long durationNs) {
        throw new UnsupportedOperationException("appendBuffer is not supported for microphones.");
    }

    @Override
    void configure(int sampleRate, BroadcastConfiguration.AudioSampleRate size, Format format) {
    }

    @Override
    public Device.Descriptor getDescriptor() { return descriptor; }

    @Override
    public String getTag() { return descriptor.urn; }

    @Override
    public synchronized boolean isValid() { return valid; }

    @Override
    long getHandle() { return 0; }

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
        statsCallback = callback;
    }
}
