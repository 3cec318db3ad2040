package com.cynerix.modules.timeline.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** A picture as the bytes of a PNG file, to send in an upload. */
public final class FileEncoder {
    private FileEncoder() {
    }

    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
