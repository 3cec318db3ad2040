/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.graphics.SurfaceTexture;

/** A camera of this device; it captures no frames here, its preview is an empty view. */
class CameraSource extends ImageDevice {
    private final Context context;
    private final Device.Descriptor descriptor = new Device.Descriptor();
    private boolean valid = true;
    private boolean rotate;

    CameraSource(Context context, String id, Device.Descriptor.Position position) {
        this.context = context;
        descriptor.deviceId = id;
        descriptor.urn = "camera:" + id;
        descriptor.friendlyName = position == Device.Descriptor.Position.FRONT ? "Front Camera" : "Back Camera";
        descriptor.type = Device.Descriptor.DeviceType.CAMERA;
        descriptor.position = position;
        descriptor.streams = new Device.Descriptor.StreamType[] {Device.Descriptor.StreamType.IMAGE};
    }

    @Override
    public Device.Descriptor getDescriptor() { return descriptor; }

    @Override
    public String getTag() { return descriptor.urn; }

    @Override
    public synchronized boolean isValid() { return valid; }

    @Override
    synchronized void invalidate() { valid = false; }

    @Override
    int open() { return 0; }

    @Override
    protected long getHandle() { return 0; }

    @Override
    void setCheckThread(TypedLambda<Boolean> checkThread) {
    }

    @Override
    public ImagePreviewView getPreviewView() {
        return getPreviewView(BroadcastConfiguration.AspectMode.FIT);
    }

    @Override
    public ImagePreviewView getPreviewView(BroadcastConfiguration.AspectMode aspectMode) {
        return new ImagePreviewView(context, new SurfaceTexture(0), getHandle());
    }

    @Override
    public synchronized void rotateOnConfigurationChanges(boolean shouldRotate) { rotate = shouldRotate; }

    @Override
    public synchronized boolean willRotateOnConfigurationChanges() { return rotate; }

    @Override
    public void setOnFrameCallback(FrameCallback callback) {
    }

    @Override
    public void setRotation(float degrees) {
    }
}
