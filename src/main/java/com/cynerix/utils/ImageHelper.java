package com.cynerix.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows an image kept on the device (a file path) or on the web (a URL) in a view, as
 * {@link ImageLoader} does for URLs; kind is the kind of image, as ImageLoader takes it.
 */
public class ImageHelper {

    public static void loadImage(String pathOrUrl, ImageView view, int kind) {
        if (!TextUtils.isEmpty(pathOrUrl) && pathOrUrl.startsWith("/")) {
            pathOrUrl = Uri.fromFile(new File(pathOrUrl)).toString();
        }
        ImageLoader.load(pathOrUrl, view, kind);
    }
}
