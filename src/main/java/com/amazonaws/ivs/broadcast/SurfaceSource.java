/*
 * Exposes a caller-supplied Surface and SurfaceTexture as an image input device backed by a native
 * object at handle. Each frame the texture reports is passed to native code through surfaceUpdated
 * on the handler given to the constructor. onFrame posts frame timing to the user's FrameCallback
 * on the main looper. invalidate marks the source invalid and drops the callback. The valid flag,
 * the callback and the rotation/size settings each have their own lock, so work on one does not
 * wait on the others.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An input device that exposes a {@link Surface} you can draw to.
 */
public class SurfaceSource extends ImageDevice {

    /**
     * Shared by all instances; each new source takes the next index for its descriptor id.
     */
    private static final AtomicInteger userDeviceIndex = new AtomicInteger(0);
    protected long handle;
    protected boolean shouldRotateOnConfigurationChanges;
    protected Context context;
    private ImageDevice.FrameCallback frameCallback;
    private final Object validLock = new Object();
    private boolean valid;
    private final Object frameCallbackLock = new Object();
    private final Surface inputSurface;
    private final SurfaceTexture inputSurfaceTexture;
    private final Handler handler;
    private final Device.Descriptor descriptor;
    private final String tag;

    protected SurfaceSource(Context c, Surface surface, SurfaceTexture surfaceTexture, Handler h, String t, long ptr) {
        inputSurface = surface;
        inputSurfaceTexture = surfaceTexture;
        // Runs on handler h and reads the handle through getHandle when each frame arrives.
        inputSurfaceTexture.setOnFrameAvailableListener((SurfaceTexture s) -> {
            surfaceUpdated(getHandle());
        }, h);

        handle = ptr;
        context = c;
        tag = t;
        valid = true;
        shouldRotateOnConfigurationChanges = false;
        descriptor = generateDescriptor();

        // Main-looper handler used only by onFrame; it is separate from the frame-listener handler
        // h.
        handler = new Handler(context.getMainLooper());
    }

    private Device.Descriptor generateDescriptor() {
        Device.Descriptor.StreamType[] streams = {Device.Descriptor.StreamType.IMAGE};
        Device.Descriptor desc = new Device.Descriptor();

        // Ids start at 999: the first source gets deviceId "999" and urn "surface:999", the second
        // "1000".
        int id = userDeviceIndex.getAndIncrement() + 999;
        desc.deviceId = Integer.toString(id);
        desc.urn = "surface:" + id;
        desc.streams = streams;
        desc.position = Device.Descriptor.Position.UNKNOWN;
        desc.friendlyName = "Surface Source";
        desc.type = Device.Descriptor.DeviceType.USER_IMAGE;
        return desc;
    }

    private void onFrame(float time, float duration) {
        // The callback is read under its lock when the posted task runs, so a callback cleared by
        // invalidate or setOnFrameCallback(null) after posting is not invoked.
        handler.post(() -> {
            synchronized (frameCallbackLock) {
                if (frameCallback != null) {
                    frameCallback.onFrame(new ImageDeviceFrame(time, duration));
                }
            }
        });
    }

    @Override
    void invalidate() {
        // valid and frameCallback are guarded by separate locks, so isValid never waits on a
        // callback delivery.
        synchronized (validLock) {
            valid = false;
        }
        synchronized (frameCallbackLock) {
            frameCallback = null;
        }
    }

    @Override
    int open() {
        // Returns 0 without any setup; the surface is usable from construction.
        return 0;
    }

    /**
     * Get the descriptor for this surface source
     * @return Descriptor for this device
     */
    @Override
    public Device.Descriptor getDescriptor() {
        return descriptor;
    }

    @Override
    protected long getHandle() {
        return handle;
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    @Override
    public ImagePreviewView getPreviewView() {
        return getPreviewView(BroadcastConfiguration.AspectMode.FIT);
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public boolean isValid() {
        synchronized (validLock) {
            return valid;
        }
    }

    @Override
    public synchronized void rotateOnConfigurationChanges(boolean shouldRotate) {
        shouldRotateOnConfigurationChanges = shouldRotate;
    }

    @Override
    public void setOnFrameCallback(ImageDevice.FrameCallback callback) {
        synchronized (frameCallbackLock) {
            frameCallback = callback;
            // Native code is told whether a callback exists, inside the lock, so the hint and the
            // field always change together.
            setFrameCallbackActiveHint(handle, callback != null);
        }
    }

    @Override
    public synchronized void setRotation(float degrees) {
        // This and the other synchronized methods lock the instance itself, which is separate from
        // validLock and frameCallbackLock.
        setHandsetRotation(getHandle(), degrees);
    }

    public synchronized void setSize(int width, int height) {
        // Sets both the texture's default buffer size and the native buffer size, so the producer
        // and native code agree on the dimensions.
        inputSurfaceTexture.setDefaultBufferSize(width, height);
        setBufferSize(getHandle(), width, height);
    }

    @Override
    public synchronized boolean willRotateOnConfigurationChanges() {
        return shouldRotateOnConfigurationChanges;
    }

    @Override
    void setCheckThread(TypedLambda<Boolean> checkThread) {
        // no-op
    }

    @Override
    public ImagePreviewView getPreviewView(BroadcastConfiguration.AspectMode aspectMode) {
        // A call off the main thread only logs a warning and then continues.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logging.w("Calling getPreviewView off the main thread.");
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The preview is sized to the full display in pixels; a null result is turned into a
        // BroadcastException.
        ImagePreviewView view = getPreview(handle, context, metrics.widthPixels, metrics.heightPixels, aspectMode.value);
        if (view == null) {
            throw new BroadcastException("SurfaceSource", ErrorType.ERROR, 0,"Failed to get preview view", false);
        }
        return view;
    }

    private native void surfaceUpdated(long nativeHandle);
    private native void setFrameCallbackActiveHint(long nativeHandle, boolean active);
    private native void setHandsetRotation(long nativeHandle, float degrees);
    private native void setBufferSize(long nativeHandle, int w, int h);
    private native ImagePreviewView getPreview(long nativehandle, Context context, float width, float height, int viewMode);
}
