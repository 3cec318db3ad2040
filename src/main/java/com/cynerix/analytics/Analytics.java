package com.cynerix.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cynerix.app.MainApp;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's event log. Each named event sends one Firebase Analytics event, named after the call in
 * snake case ("trackBuyNow" gives "track_buy_now"), whose values travel as string parameters "p0",
 * "p1", ... in the order given. Nothing is sent before Firebase is set up.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static final int MAX_NAME = 40;
    private static final int MAX_VALUE = 100;

    private static FirebaseAnalytics firebase() {
        Context context = MainApp.getInstance();
        if (context == null || FirebaseApp.getApps(context).isEmpty()) {
            return null;
        }
        return FirebaseAnalytics.getInstance(context);
    }

    /**
     * Sends one event. The generic calls (track, trackEvent, logEvent) take their name from the first
     * value where it is a String, or from the class of an event object passed first.
     */
    public static void track(String event, Object... values) {
        Object[] params = values == null ? new Object[0] : values;
        int first = 0;
        if ((event.equals("track") || event.equals("track_event") || event.equals("log_event")) && params.length > 0
                && params[0] != null && !(params[0] instanceof Number) && !(params[0] instanceof Boolean)) {
            event = params[0] instanceof CharSequence ? params[0].toString() : params[0].getClass().getSimpleName();
            first = params[0] instanceof CharSequence ? 1 : 0;
        }
        String name = event.replaceAll("[^A-Za-z0-9_]", "_");
        if (name.length() > MAX_NAME) {
            name = name.substring(0, MAX_NAME);
        }
        Bundle bundle = new Bundle();
        for (int i = first; i < params.length; i++) {
            if (params[i] != null) {
                String value = String.valueOf(params[i]);
                bundle.putString("p" + (i - first), value.length() > MAX_VALUE ? value.substring(0, MAX_VALUE) : value);
            }
        }
        Log.d(TAG, name + " " + bundle);
        FirebaseAnalytics analytics = firebase();
        if (analytics != null) {
            analytics.logEvent(name, bundle);
        }
    }

    public static void setUserProperty(String name, String value) {
        FirebaseAnalytics analytics = firebase();
        if (analytics != null) {
            analytics.setUserProperty(name, value);
        }
    }

    /** Records a flag about this install (e.g. a network condition) as a user property. */
    public static void putBoolean(String name, boolean value) {
        setUserProperty(name, String.valueOf(value));
    }

    public static void AnalyticsLogger(Object... values) {
        track("analytics_logger", values);
    }

    public static void logApiError(Object... values) {
        track("log_api_error", values);
    }

    public static void logBannerClick(Object... values) {
        track("log_banner_click", values);
    }

    public static void logBatchClick(Object... values) {
        track("log_batch_click", values);
    }

    public static void logBatchPackageOpened(Object... values) {
        track("log_batch_package_opened", values);
    }

    public static void logBatchPackageView(Object... values) {
        track("log_batch_package_view", values);
    }

    public static void logBestAnswerAction(Object... values) {
        track("log_best_answer_action", values);
    }

    public static void logBookmark(Object... values) {
        track("log_bookmark", values);
    }

    public static void logBookmarkAction(Object... values) {
        track("log_bookmark_action", values);
    }

    public static void logBookmarkEvent(Object... values) {
        track("log_bookmark_event", values);
    }

    public static void logCategoryClick(Object... values) {
        track("log_category_click", values);
    }

    public static void logCommentAction(Object... values) {
        track("log_comment_action", values);
    }

    public static void logCommentDeleted(Object... values) {
        track("log_comment_deleted", values);
    }

    public static void logCommentReported(Object... values) {
        track("log_comment_reported", values);
    }

    public static void logContentEvent(Object... values) {
        track("log_content_event", values);
    }

    public static void logContentView(Object... values) {
        track("log_content_view", values);
    }

    public static void logCourseEvent(Object... values) {
        track("log_course_event", values);
    }

    public static void logDbTime(Object... values) {
        track("log_db_time", values);
    }

    public static void logDeleteEvent(Object... values) {
        track("log_delete_event", values);
    }

    public static void logDoubtEvent(Object... values) {
        track("log_doubt_event", values);
    }

    public static void logDoubtPosted(Object... values) {
        track("log_doubt_posted", values);
    }

    public static void logDoubtRoom(Object... values) {
        track("log_doubt_room", values);
    }

    public static void logDoubtRoomClick(Object... values) {
        track("log_doubt_room_click", values);
    }

    public static void logDoubtRoomEvent(Object... values) {
        track("log_doubt_room_event", values);
    }

    public static void logDoubtRoomOpened(Object... values) {
        track("log_doubt_room_opened", values);
    }

    public static void logDoubtRoomView(Object... values) {
        track("log_doubt_room_view", values);
    }

    public static void logDuration(Object... values) {
        track("log_duration", values);
    }

    public static void logError(Object... values) {
        track("log_error", values);
    }

    public static void logEvent(Object... values) {
        track("log_event", values);
    }

    public static void logExamPackageClick(Object... values) {
        track("log_exam_package_click", values);
    }

    public static void logExamToggled(Object... values) {
        track("log_exam_toggled", values);
    }

    public static void logExamView(Object... values) {
        track("log_exam_view", values);
    }

    public static void logExamsSaved(Object... values) {
        track("log_exams_saved", values);
    }

    public static void logFailure(Object... values) {
        track("log_failure", values);
    }

    public static void logFeedLoadTime(Object... values) {
        track("log_feed_load_time", values);
    }

    public static void logFilterEvent(Object... values) {
        track("log_filter_event", values);
    }

    public static void logFilterSearch(Object... values) {
        track("log_filter_search", values);
    }

    public static void logFreeLiveClassOpen(Object... values) {
        track("log_free_live_class_open", values);
    }

    public static void logFreeLiveClassOpened(Object... values) {
        track("log_free_live_class_opened", values);
    }

    public static void logGoToTop(Object... values) {
        track("log_go_to_top", values);
    }

    public static void logInAppEvent(Object... values) {
        track("log_in_app_event", values);
    }

    public static void logJoinLiveClass(Object... values) {
        track("log_join_live_class", values);
    }

    public static void logLanguageChanged(Object... values) {
        track("log_language_changed", values);
    }

    public static void logLanguageSelected(Object... values) {
        track("log_language_selected", values);
    }

    public static void logLike(Object... values) {
        track("log_like", values);
    }

    public static void logLikeAction(Object... values) {
        track("log_like_action", values);
    }

    public static void logLikeEvent(Object... values) {
        track("log_like_event", values);
    }

    public static void logListClick(Object... values) {
        track("log_list_click", values);
    }

    public static void logLiveClassClicked(Object... values) {
        track("log_live_class_clicked", values);
    }

    public static void logLiveSession(Object... values) {
        track("log_live_session", values);
    }

    public static void logLoadAction(Object... values) {
        track("log_load_action", values);
    }

    public static void logLoadTime(Object... values) {
        track("log_load_time", values);
    }

    public static void logMediaEvent(Object... values) {
        track("log_media_event", values);
    }

    public static void logNotificationEvent(Object... values) {
        track("log_notification_event", values);
    }

    public static void logPackageClick(Object... values) {
        track("log_package_click", values);
    }

    public static void logPackageOpened(Object... values) {
        track("log_package_opened", values);
    }

    public static void logPackageView(Object... values) {
        track("log_package_view", values);
    }

    public static void logParentPackageClick(Object... values) {
        track("log_parent_package_click", values);
    }

    public static void logPaymentSelection(Object... values) {
        track("log_payment_selection", values);
    }

    public static void logPlayerEvent(Object... values) {
        track("log_player_event", values);
    }

    public static void logPollAnswer(Object... values) {
        track("log_poll_answer", values);
    }

    public static void logPollAnswered(Object... values) {
        track("log_poll_answered", values);
    }

    public static void logProductEvent(Object... values) {
        track("log_product_event", values);
    }

    public static void logPurchaseEvent(Object... values) {
        track("log_purchase_event", values);
    }

    public static void logQuizEvent(Object... values) {
        track("log_quiz_event", values);
    }

    public static void logRatingAsked(Object... values) {
        track("log_rating_asked", values);
    }

    public static void logReportEvent(Object... values) {
        track("log_report_event", values);
    }

    public static void logSearchItemClick(Object... values) {
        track("log_search_item_click", values);
    }

    public static void logSearchQuery(Object... values) {
        track("log_search_query", values);
    }

    public static void logSearchResults(Object... values) {
        track("log_search_results", values);
    }

    public static void logShare(Object... values) {
        track("log_share", values);
    }

    public static void logShareEvent(Object... values) {
        track("log_share_event", values);
    }

    public static void logSortSelected(Object... values) {
        track("log_sort_selected", values);
    }

    public static void logTime(Object... values) {
        track("log_time", values);
    }

    public static void logTiming(Object... values) {
        track("log_timing", values);
    }

    public static void logTopicAction(Object... values) {
        track("log_topic_action", values);
    }

    public static void logUploadCancelled(Object... values) {
        track("log_upload_cancelled", values);
    }

    public static void logVerificationEvent(Object... values) {
        track("log_verification_event", values);
    }

    public static void logVideoEvent(Object... values) {
        track("log_video_event", values);
    }

    public static void logVideoOpened(Object... values) {
        track("log_video_opened", values);
    }

    public static void logVideoPlayed(Object... values) {
        track("log_video_played", values);
    }

    public static void logVideoWatched(Object... values) {
        track("log_video_watched", values);
    }

    public static void trackBatchClicked(Object... values) {
        track("track_batch_clicked", values);
    }

    public static void trackBatchContentClick(Object... values) {
        track("track_batch_content_click", values);
    }

    public static void trackBatchEvent(Object... values) {
        track("track_batch_event", values);
    }

    public static void trackBatchEventWithSource(Object... values) {
        track("track_batch_event_with_source", values);
    }

    public static void trackBatchPackageClick(Object... values) {
        track("track_batch_package_click", values);
    }

    public static void trackBookmark(Object... values) {
        track("track_bookmark", values);
    }

    public static void trackBuyNow(Object... values) {
        track("track_buy_now", values);
    }

    public static void trackCartCouponEvent(Object... values) {
        track("track_cart_coupon_event", values);
    }

    public static void trackCartEvent(Object... values) {
        track("track_cart_event", values);
    }

    public static void trackCartPurchaseFailed(Object... values) {
        track("track_cart_purchase_failed", values);
    }

    public static void trackCartPurchasePaid(Object... values) {
        track("track_cart_purchase_paid", values);
    }

    public static void trackCertificateEvent(Object... values) {
        track("track_certificate_event", values);
    }

    public static void trackCheckoutStarted(Object... values) {
        track("track_checkout_started", values);
    }

    public static void trackCategoryList(Object... values) {
        track("track_category_list", values);
    }

    public static void trackClick(Object... values) {
        track("track_click", values);
    }

    public static void trackComingSoonBatchClick(Object... values) {
        track("track_coming_soon_batch_click", values);
    }

    public static void trackContentClick(Object... values) {
        track("track_content_click", values);
    }

    public static void trackContentEvent(Object... values) {
        track("track_content_event", values);
    }

    public static void trackContentView(Object... values) {
        track("track_content_view", values);
    }

    public static void trackCouponClick(Object... values) {
        track("track_coupon_click", values);
    }

    public static void trackCourseAction(Object... values) {
        track("track_course_action", values);
    }

    public static void trackCreatePost(Object... values) {
        track("track_create_post", values);
    }

    public static void trackDeepLinkClick(Object... values) {
        track("track_deep_link_click", values);
    }

    public static void trackDelete(Object... values) {
        track("track_delete", values);
    }

    public static void trackDoubtRoomClick(Object... values) {
        track("track_doubt_room_click", values);
    }

    public static void trackDoubtRoomClicked(Object... values) {
        track("track_doubt_room_clicked", values);
    }

    public static void trackDoubtRoomOpened(Object... values) {
        track("track_doubt_room_opened", values);
    }

    public static void trackDownload(Object... values) {
        track("track_download", values);
    }

    public static void trackEbookDelete(Object... values) {
        track("track_ebook_delete", values);
    }

    public static void trackEbookDeleted(Object... values) {
        track("track_ebook_deleted", values);
    }

    public static void trackEbookDownload(Object... values) {
        track("track_ebook_download", values);
    }

    public static void trackEbookEvent(Object... values) {
        track("track_ebook_event", values);
    }

    public static void trackEbookOpened(Object... values) {
        track("track_ebook_opened", values);
    }

    public static void trackEvent(Object... values) {
        track("track_event", values);
    }

    public static void trackExamClick(Object... values) {
        track("track_exam_click", values);
    }

    public static void trackExamList(Object... values) {
        track("track_exam_list", values);
    }

    public static void trackExamModeToggled(Object... values) {
        track("track_exam_mode_toggled", values);
    }

    public static void trackExamSelection(Object... values) {
        track("track_exam_selection", values);
    }

    public static void trackLike(Object... values) {
        track("track_like", values);
    }

    public static void trackListItemClick(Object... values) {
        track("track_list_item_click", values);
    }

    public static void trackLiveClassClick(Object... values) {
        track("track_live_class_click", values);
    }

    public static void trackLiveClassEvent(Object... values) {
        track("track_live_class_event", values);
    }

    public static void trackManageExamsClicked(Object... values) {
        track("track_manage_exams_clicked", values);
    }

    public static void trackNavigation(Object... values) {
        track("track_navigation", values);
    }

    public static void trackNotification(Object... values) {
        track("track_notification", values);
    }

    public static void trackOrderCreated(Object... values) {
        track("track_order_created", values);
    }

    public static void trackOrderDetailsClicked(Object... values) {
        track("track_order_details_clicked", values);
    }

    public static void trackPackageClick(Object... values) {
        track("track_package_click", values);
    }

    public static void trackPackageOpened(Object... values) {
        track("track_package_opened", values);
    }

    public static void trackPackageShare(Object... values) {
        track("track_package_share", values);
    }

    public static void trackPayClicked(Object... values) {
        track("track_pay_clicked", values);
    }

    public static void trackPdfDownloadClick(Object... values) {
        track("track_pdf_download_click", values);
    }

    public static void trackPdfEvent(Object... values) {
        track("track_pdf_event", values);
    }

    public static void trackPdfOpen(Object... values) {
        track("track_pdf_open", values);
    }

    public static void trackPostDoubt(Object... values) {
        track("track_post_doubt", values);
    }

    public static void trackPrimaryFilterSelected(Object... values) {
        track("track_primary_filter_selected", values);
    }

    public static void trackProductClick(Object... values) {
        track("track_product_click", values);
    }

    public static void trackProductCouponEvent(Object... values) {
        track("track_product_coupon_event", values);
    }

    public static void trackPurchase(Object... values) {
        track("track_purchase", values);
    }

    public static void trackPurchaseFailed(Object... values) {
        track("track_purchase_failed", values);
    }

    public static void trackPurchasePaid(Object... values) {
        track("track_purchase_paid", values);
    }

    public static void trackQuizEvent(Object... values) {
        track("track_quiz_event", values);
    }

    public static void trackRemoveFromCart(Object... values) {
        track("track_remove_from_cart", values);
    }

    public static void trackReport(Object... values) {
        track("track_report", values);
    }

    public static void trackRepurchase(Object... values) {
        track("track_repurchase", values);
    }

    public static void trackSearchAction(Object... values) {
        track("track_search_action", values);
    }

    public static void trackSearchClick(Object... values) {
        track("track_search_click", values);
    }

    public static void trackSearchEvent(Object... values) {
        track("track_search_event", values);
    }

    public static void trackSearchTerm(Object... values) {
        track("track_search_term", values);
    }

    public static void trackShare(Object... values) {
        track("track_share", values);
    }

    public static void trackStorefrontEvent(Object... values) {
        track("track_storefront_event", values);
    }

    public static void trackTestEvent(Object... values) {
        track("track_test_event", values);
    }

    public static void trackTestSeriesEvent(Object... values) {
        track("track_test_series_event", values);
    }

    public static void trackTopicSelection(Object... values) {
        track("track_topic_selection", values);
    }

    public static void trackTrendSelected(Object... values) {
        track("track_trend_selected", values);
    }

    public static void trackVideoDownload(Object... values) {
        track("track_video_download", values);
    }

    public static void trackVideoEvent(Object... values) {
        track("track_video_event", values);
    }

    public static void trackView(Object... values) {
        track("track_view", values);
    }

    public static void trackWidgetEvent(Object... values) {
        track("track_widget_event", values);
    }

}
