package com.cynerix.modules.doubt.util;

import com.cynerix.app.MainApp;

/**
 * The storage keys for doubt and comment media uploads. They are a setting of this install (the
 * preferences "doubt_upload_access_key"/"doubt_upload_secret_key" and "topic_upload_access_key"/
 * "topic_upload_secret_key"); none is built in, so with no setting nothing is uploaded.
 */
public final class CloudKeyProvider {

    private CloudKeyProvider() {
    }

    /** {access key, secret key} for the doubt bucket, or null when not set. */
    public static String[] getDoubtKeys() {
        return keys("doubt_upload");
    }

    /** {access key, secret key} for the comment (topic) bucket, or null when not set. */
    public static String[] getTopicKeys() {
        return keys("topic_upload");
    }

    private static String[] keys(String prefix) {
        String access = MainApp.getInstance().getString(prefix + "_access_key", null);
        String secret = MainApp.getInstance().getString(prefix + "_secret_key", null);
        if (access == null || access.isEmpty() || secret == null || secret.isEmpty()) {
            return null;
        }
        return new String[]{access, secret};
    }
}
