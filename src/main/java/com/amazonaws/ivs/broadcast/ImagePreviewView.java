package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * The ImagePreviewView class is a lightweight TextureView subclass that provides a convenience
 * function to set mirroring.
 */
public class ImagePreviewView extends TextureView {
    private long handle;
    ImagePreviewView(Context context, SurfaceTexture source, long handle) {
        super(context);
        this.handle = handle;
        // The texture is detached from its current GL context first so that this view can attach
        // it to its own context when it draws.
        source.detachFromGLContext();
        setSurfaceTexture(source);
        setSurfaceTextureListener(surfaceTextureListener);
    }

    /**
     * After this, every native call made from this view passes a handle of 0. It is synchronized
     * with setMirrored, so a mirroring call never sees a half-finished release.
     */
    synchronized void release() {
        handle = 0;
    }

    protected final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            // Forwards the new view size to the native side, using the handle as it is at the time
            // of the call.
            surfaceShapeUpdated(handle, width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning false leaves the SurfaceTexture alive. It stays owned by whoever passed it
            // to the constructor.
            surfaceTextureDestroyed(handle);
            // Don't release our surface texture
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    /**
     * This setting will show the device preview as if the user is looking
     * in a mirror.
     * @param mirrored True to enable mirroring.
     */
    public synchronized void setMirrored(boolean mirrored) {
        setMirrored(handle, mirrored);
    }

    /**
     * Set the mirrored property.
     *
     * @param handle  The native handle
     * @param mirrored True to enable mirror, false to disable
     */
    private native void setMirrored(long handle, boolean mirrored);

    private native void surfaceShapeUpdated(long handle, int width, int height);

    private native void surfaceTextureDestroyed(long handle);
}
