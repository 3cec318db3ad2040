package com.cynerix.analytics;

import android.util.Log;

/**
 * Reports errors and handled exceptions to the crash log ({@link AnalyticsHelper#logCrash}), and logs
 * the screens' events through {@link Analytics}.
 */
public class AnalyticsLogger {

    private static final String TAG = "AnalyticsLogger";
    private static final AnalyticsLogger INSTANCE = new AnalyticsLogger();

    public static AnalyticsLogger getInstance() {
        return INSTANCE;
    }

    public void logException(Throwable throwable) {
        logException(null, throwable);
    }

    /** Logs a failure under a tag, with what was being done. */
    public void logException(String tag, String message, Throwable throwable) {
        logException(tag + ": " + message, throwable);
    }

    public void logException(String message, Throwable throwable) {
        Log.e(TAG, message == null ? String.valueOf(throwable) : message, throwable);
        AnalyticsHelper.logCrash(message == null ? String.valueOf(throwable) : message, null, throwable);
    }

    /** An error seen at one place (tag), with what the code knew about it (detail). */
    public void logError(String tag, String detail, Throwable throwable) {
        Log.e(TAG, tag + " : " + detail, throwable);
        AnalyticsHelper.logCrash(tag, detail, throwable);
    }

    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
        AnalyticsHelper.logCrash(message);
    }

    /** Brings the user's properties (user id, e-mail, chosen exam) up to date in the crash log. */
    public void updateUserProperties() {
        AnalyticsHelper.logUpdateEvent();
    }

    public static void logAdClick(Object... values) {
        Analytics.track("log_ad_click", values);
    }

    public static void logCartEvent(Object... values) {
        Analytics.track("log_cart_event", values);
    }

    public static void logCommentPosted(Object... values) {
        Analytics.track("log_comment_posted", values);
    }

    public static void logContentEvent(Object... values) {
        Analytics.track("log_content_event", values);
    }

    public static void logEvent(Object... values) {
        Analytics.track("log_event", values);
    }

    public static void logEventWithLink(Object... values) {
        Analytics.track("log_event_with_link", values);
    }

    public static void logFilterEvent(Object... values) {
        Analytics.track("log_filter_event", values);
    }

    public static void logLikeEvent(Object... values) {
        Analytics.track("log_like_event", values);
    }

    public static void logPostDeleted(Object... values) {
        Analytics.track("log_post_deleted", values);
    }

    public static void logPostReported(Object... values) {
        Analytics.track("log_post_reported", values);
    }

    public static void logProductEvent(Object... values) {
        Analytics.track("log_product_event", values);
    }

    public static void logSearch(Object... values) {
        Analytics.track("log_search", values);
    }

    public static void logSearchEvent(Object... values) {
        Analytics.track("log_search_event", values);
    }

    public static void logSearchResult(Object... values) {
        Analytics.track("log_search_result", values);
    }

    public static void logTestEvent(Object... values) {
        Analytics.track("log_test_event", values);
    }

    public static void logTime(Object... values) {
        Analytics.track("log_time", values);
    }

    public static void trackCouponEvent(Object... values) {
        Analytics.track("track_coupon_event", values);
    }

    public static void trackProductEvent(Object... values) {
        Analytics.track("track_product_event", values);
    }

    public static void trackVideoEvent(Object... values) {
        Analytics.track("track_video_event", values);
    }

}
