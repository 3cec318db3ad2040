package com.cynerix.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads a remote image into a view (Picasso). The callers pass the kind of image with the URL: list
 * thumbnails and avatars below 11, full-width media (landscape 11, portrait 12, comment and quiz
 * pictures above) from 11 up. A URL with a "{size}" placeholder is asked for at the kind's size.
 */
public class ImageLoader {

    private static final int THUMB_SIZE = 200;
    private static final int FULL_SIZE = 720;
    private static final int FIRST_FULL_KIND = 11;

    /** The URL to load for an image of a kind. */
    public static String resolveUrl(String url, int kind) {
        if (TextUtils.isEmpty(url) || !url.contains("{size}")) {
            return url;
        }
        return url.replace("{size}", String.valueOf(kind >= FIRST_FULL_KIND ? FULL_SIZE : THUMB_SIZE));
    }

    /** Shows the image at url in view; with no url the view is cleared. */
    public static void load(String url, ImageView view, int kind) {
        if (view == null) {
            return;
        }
        String resolved = resolveUrl(url, kind);
        if (TextUtils.isEmpty(resolved)) {
            Picasso.get().cancelRequest(view);
            view.setImageDrawable(null);
            return;
        }
        Picasso.get().load(resolved).into(view);
    }
}
