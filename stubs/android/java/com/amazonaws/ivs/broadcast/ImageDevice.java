/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

public abstract class ImageDevice implements Device {

    public interface FrameCallback {
        void onFrame(ImageDeviceFrame frame);
    }

    abstract void invalidate();

    abstract int open();

    protected abstract long getHandle();

    abstract void setCheckThread(TypedLambda<Boolean> checkThread);

    public abstract ImagePreviewView getPreviewView();

    public abstract ImagePreviewView getPreviewView(BroadcastConfiguration.AspectMode aspectMode);

    public abstract void rotateOnConfigurationChanges(boolean shouldRotate);

    public abstract boolean willRotateOnConfigurationChanges();

    public abstract void setOnFrameCallback(FrameCallback callback);

    public abstract void setRotation(float degrees);
}
