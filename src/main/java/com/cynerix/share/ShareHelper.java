package com.cynerix.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.cynerix.deeplink.DeepLinkBuilder;

import java.util.HashMap;

/**
 * Shares the app's content as deep links (built by {@link DeepLinkBuilder}) and opens links that the app
 * can show itself.
 */
public class ShareHelper {

    private static final ShareHelper INSTANCE = new ShareHelper();

    public static ShareHelper getInstance() {
        return INSTANCE;
    }

    /** The deep link to one piece of content of a type, e.g. ("DOUBT", "12"); also the share key analytics report. */
    public static String buildDeepLink(String type, Object path) {
        return DeepLinkBuilder.build(type, path == null ? "" : String.valueOf(path));
    }

    public static String buildDeepLink(String type, String section, String id) {
        return DeepLinkBuilder.build(type, section, id);
    }

    /** Shares the deep link of a piece of content, with its title as the message. */
    public static void share(Activity activity, String type, String path, String title, String medium, String source) {
        String link = buildDeepLink(type, path);
        DeepLinkBuilder.share(activity, link, title, null, title, type, path, source, medium, "", "");
    }

    /** Shares a product's deep link, with a picture of the product page when withImage and image are given. */
    public static void shareProduct(Activity activity, String type, String path, String title, String medium,
                                    String source, Uri image, boolean withImage) {
        if (!withImage || image == null || activity == null || activity.isFinishing()) {
            share(activity, type, path, title, medium, source);
            return;
        }
        String link = buildDeepLink(type, path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, image);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + link);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /** One named parameter for an analytics event. */
    public static HashMap<String, String> createParams(String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    /** Opens a link of the app's own hosts in the app; returns false for any other link. */
    public boolean handleDeepLink(Uri uri, Activity activity) {
        if (uri == null || !(DeepLinkBuilder.PRIMARY_HOST.equalsIgnoreCase(uri.getHost())
                || DeepLinkBuilder.SECONDARY_HOST.equalsIgnoreCase(uri.getHost()))) {
            return false;
        }
        return DeepLinkBuilder.getInstance().handleUri(uri, activity);
    }

    /** Opens a link: the app's own in the app, any other in the browser. */
    public void openUri(Uri uri, Activity activity) {
        if (uri == null || activity == null || handleDeepLink(uri, activity)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ignored) {
            // no browser to open it
        }
    }
}
