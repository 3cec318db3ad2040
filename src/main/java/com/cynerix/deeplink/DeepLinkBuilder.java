package com.cynerix.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cynerix.modules.home.HomeActivity;

/**
 * Builds the app's deep links ("http://HOST/install?link=TYPE/PATH") and opens a link the app can
 * show: Home receives it as its intent data and routes it.
 */
public class DeepLinkBuilder {

    /** The host of the links the app shares and opens itself. */
    public static final String PRIMARY_HOST = "app.learnhub.example";
    /** The store's web host, whose pages the app also opens itself. */
    public static final String SECONDARY_HOST = "store.example";

    private static final DeepLinkBuilder INSTANCE = new DeepLinkBuilder();

    public static DeepLinkBuilder getInstance() {
        return INSTANCE;
    }

    /** Logs a link that the user shared (with where it was shared from, the content's id and type, when known). */
    public static void logLink(String link, String source, String id, String type) {
        com.cynerix.analytics.Analytics.track("deeplink_shared", link, source, id, type);
    }

    /** The link to one piece of content, e.g. build("YT", "yt_video/abc"). */
    public static String build(String type, String path) {
        StringBuilder link = new StringBuilder("http://").append(PRIMARY_HOST).append("/install?link=").append(type);
        if (path != null && !path.isEmpty()) {
            link.append('/').append(path);
        }
        return link.toString();
    }

    public static String build(String type, String section, String id) {
        return build(type, section + "/" + id);
    }

    /**
     * Opens the link in Home, which routes it to its screen. Returns false (so a WebView loads the page
     * itself) when there is no activity to start from.
     */
    public boolean handleUri(Uri uri, Activity activity) {
        if (uri == null || activity == null || activity.isFinishing()) {
            return false;
        }
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        return true;
    }

    /** The share sheet on screen, which takes the next share's content (set by the sheet itself). */
    public static ShareContentListener shareListener;

    /**
     * Shares a link with its message. Runs after the caller's pending fragment work, so a share
     * sheet shown just before gets the content; with no sheet, the system chooser opens.
     */
    public static void share(Activity activity, String link, String message, Bitmap image, String caption,
                             String contentType, String contentId, String source, String destination,
                             String paidStatus, String referrer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ShareContentListener listener = shareListener;
            if (listener != null) {
                listener.setShareDetails(str(contentType), str(message), str(link), str(source), str(destination),
                        str(contentId), "", str(paidStatus), str(referrer));
                listener.setShareContent(link, message, image, null);
                return;
            }
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + link);
            activity.startActivity(Intent.createChooser(intent, message));
        });
    }

    /** Hands the share sheet on screen its text and image (after the caller's pending fragment work, as share does). */
    public static void setShareContent(String text, String caption, Bitmap image, android.net.Uri imageUri) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ShareContentListener listener = shareListener;
            if (listener != null) {
                listener.setShareContent(text, caption, image, imageUri);
            }
        });
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    /**
     * Shares the link of the given type and path with its title: to the share sheet shown next, else
     * the system chooser (see share).
     */
    public static void prepareShareData(android.content.Context context, String type, String path, String title,
                                        String source, String destination, Bitmap image, boolean paid, String referrer) {
        share(context instanceof Activity ? (Activity) context : null, build(type, path), title, image, null, type,
                path, source, destination, paid ? "paid" : "free", referrer);
    }

    /** Opens the store's product list of one category (e.g. "ONLINE_LIVE_CLASSES"). */
    public void openCategory(Activity activity, int source, String category) {
        com.cynerix.modules.nativestore.CategoryNameResolver.openCategoryPage(activity, category, false);
    }
}
