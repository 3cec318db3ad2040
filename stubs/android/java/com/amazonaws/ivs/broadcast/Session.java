/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The devices attached to a session and its mixer; a Stage wraps one around its own handle. */
public class Session implements Releasable {

    public abstract static class SessionListener {
        public void onError(BroadcastException exception) {
        }
    }

    protected final Context context;
    protected final SessionListener listener;
    protected long handle;
    Mixer mixer;
    private final List<Device> attached = new ArrayList<>();

    Session(Context context, SessionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    void initMixer() {
        mixer = new Mixer(handle, onMainThread -> { });
    }

    void initDeviceCallbacks() {
    }

    synchronized void attachDevice(Device device) {
        if (device == null || !device.isValid()) {
            throw new BroadcastException("Session", ErrorType.ERROR_DEVICE_NOT_FOUND, 0, "Device is not available", false);
        }
        if (!attached.contains(device)) attached.add(device);
    }

    synchronized void detachDevice(Device device) {
        attached.remove(device);
    }

    /** Swaps an attached device for another of the same type, which must be one this machine lists. */
    synchronized void exchangeDevices(Device oldDevice, Device.Descriptor newDevice, TypedLambda<Device> onComplete) {
        Device replacement = DeviceDiscovery.find(newDevice);
        if (replacement == null || !attached.contains(oldDevice)) {
            throw new BroadcastException("Session", ErrorType.ERROR_INVALID_PARAMETER, 0, "Cannot exchange these devices", false);
        }
        attached.set(attached.indexOf(oldDevice), replacement);
        if (onComplete != null) onComplete.op(replacement);
    }

    synchronized List<Device> listAttachedDevices() {
        return new ArrayList<>(attached);
    }

    @Override
    public void release() {
        synchronized (this) {
            attached.clear();
        }
        releaseImpl(handle);
    }

    void releaseImpl(long handle) {
    }
}
