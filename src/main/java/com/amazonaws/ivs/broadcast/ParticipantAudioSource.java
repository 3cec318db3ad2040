/*
 * Wraps a native audio handle as an AudioDevice whose configure, open, setRotation and
 * setCheckThread do nothing and whose appendBuffer throws. That leaves gain and level statistics
 * as its working features. Native code calls onStats, which posts peak and RMS values to the
 * registered callback on the main looper's thread. A valid flag guarded by validLock links setGain
 * to invalidate, so once the source is invalidated no gain reaches the native handle.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.os.Handler;

import java.nio.ByteBuffer;

/**
 * The ParticipantAudioSource class can be used to replace certain AudioDevice features with
 * participant-specific implementations, including a statistics callback and audio level control.
 */
class ParticipantAudioSource extends AudioDevice {
    private final Device.Descriptor descriptor;
    private final String tag;
    private long handle;

    private Handler mainHandler;
    private StatsCallback statsCallback;
    private boolean valid;
    private final Object validLock = new Object();

    private ParticipantAudioSource(Device.Descriptor descriptor, Context context, String tag, long impl) {
        this.descriptor = descriptor;
        this.tag = tag;
        this.handle = impl;
        mainHandler = new Handler(context.getMainLooper());
        valid = true;
    }

    @Override
    public int appendBuffer(ByteBuffer buffer, long time_ns, long duration_ns) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("appendBuffer is not supported for participant audio sources.");
    }

    @Override
    void configure(int sampleRate, BroadcastConfiguration.AudioSampleRate size, Format format) {
        // this is a noop
    }

    @Override
    public Device.Descriptor getDescriptor() {
        return descriptor;
    }

    @Override
    long getHandle() {
        return handle;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    int open() {
        return 0; // this is a noop
    }

    @Override
    void invalidate() {
        // Holding the same lock as setGain means a concurrent gain call either completes its
        // native call before this runs or sees valid as false and skips it.
        synchronized(validLock) {
            valid = false;
        }
    }

    @Override
    public boolean isValid() {
        synchronized(validLock) {
            return valid;
        }
    }

    @Override
    void setCheckThread(TypedLambda<Boolean> lambda) {
        // this is a noop
    }

    /**
     * Invoked from native code. The callback is copied into a local before posting, so a later
     * setStatsCallback(null) cannot turn into a null call inside the posted lambda. A callback
     * already read this way still runs once.
     */
    @SuppressWarnings("unused")
    private void onStats(float peak, float rms) {
        StatsCallback tempCallback = statsCallback;
        if(tempCallback == null) {
            return;
        }

        Handler tempHandler = mainHandler;
        if(tempHandler == null) {
            return;
        }

        tempHandler.post(()->{
            tempCallback.op(peak, rms);
        });
    }

    @Override
    public void setGain(Float gain) {
        synchronized(validLock) {
            if(valid)
                setGainImpl(handle, gain);
        }
    }

    @Override
    void setRotation(float rotation) {
        // this is a noop
    }

    @Override
    public void setStatsCallback(StatsCallback callback) {
        statsCallback = callback;
    }

    private native void setGainImpl(long impl, float gain);
}
