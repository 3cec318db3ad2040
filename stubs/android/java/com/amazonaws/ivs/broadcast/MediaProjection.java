/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

/** Shares one platform MediaProjection between the sources that capture from it. */
public class MediaProjection {
    private final android.media.projection.MediaProjection projection;
    private int references = 1;

    public MediaProjection(android.media.projection.MediaProjection projection) {
        this.projection = projection;
    }

    synchronized MediaProjection retain() {
        references++;
        return this;
    }

    android.media.projection.MediaProjection getProjection() { return projection; }

    synchronized void release() {
        if (--references == 0) projection.stop();
    }
}
