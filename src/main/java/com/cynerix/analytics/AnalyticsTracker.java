package com.cynerix.analytics;

/** The quiz and feed screens' event log; sends each event through {@link Analytics}. */
public class AnalyticsTracker {

    /** Sends one event object (or a name and its values). */
    public static void track(Object... values) {
        Analytics.track("track", values);
    }

    public static void logCoinsEarned(Object... values) {
        Analytics.track("log_coins_earned", values);
    }

    public static void logDbTime(Object... values) {
        Analytics.track("log_db_time", values);
    }

    public static void logDiscardPost(Object... values) {
        Analytics.track("log_discard_post", values);
    }

    public static void logDuration(Object... values) {
        Analytics.track("log_duration", values);
    }

    public static void logError(Object... values) {
        Analytics.track("log_error", values);
    }

    public static void logEvent(Object... values) {
        Analytics.track("log_event", values);
    }

    public static void logExamClick(Object... values) {
        Analytics.track("log_exam_click", values);
    }

    public static void logLikeEvent(Object... values) {
        Analytics.track("log_like_event", values);
    }

    public static void logPostCreate(Object... values) {
        Analytics.track("log_post_create", values);
    }

    public static void logPostNextClick(Object... values) {
        Analytics.track("log_post_next_click", values);
    }

    public static void logResultSynced(Object... values) {
        Analytics.track("log_result_synced", values);
    }

    public static void logResultViewed(Object... values) {
        Analytics.track("log_result_viewed", values);
    }

    public static void logTime(Object... values) {
        Analytics.track("log_time", values);
    }

    public static void logViewSolution(Object... values) {
        Analytics.track("log_view_solution", values);
    }

    public static void trackAction(Object... values) {
        Analytics.track("track_action", values);
    }

    public static void trackBookmark(Object... values) {
        Analytics.track("track_bookmark", values);
    }

    public static void trackContentEvent(Object... values) {
        Analytics.track("track_content_event", values);
    }

    public static void trackDbTime(Object... values) {
        Analytics.track("track_db_time", values);
    }

    public static void trackDelete(Object... values) {
        Analytics.track("track_delete", values);
    }

    public static void trackDoubtJoin(Object... values) {
        Analytics.track("track_doubt_join", values);
    }

    public static void trackDoubtViewed(Object... values) {
        Analytics.track("track_doubt_viewed", values);
    }

    public static void trackEvent(Object... values) {
        Analytics.track("track_event", values);
    }

    public static void trackItemClick(Object... values) {
        Analytics.track("track_item_click", values);
    }

    public static void trackLoadTime(Object... values) {
        Analytics.track("track_load_time", values);
    }

    public static void trackMediaPlay(Object... values) {
        Analytics.track("track_media_play", values);
    }

    public static void trackReport(Object... values) {
        Analytics.track("track_report", values);
    }

    public static void updateSuperProperties(Object... values) {
        Analytics.track("update_super_properties", values);
    }

    public static void updateUserProfile(Object... values) {
        Analytics.track("update_user_profile", values);
    }

    public static void updateUserProperties(Object... values) {
        Analytics.track("update_user_properties", values);
    }

}
