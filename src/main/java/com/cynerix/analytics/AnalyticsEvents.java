package com.cynerix.analytics;

import android.content.Context;
import android.os.Bundle;

import com.cynerix.app.MainApp;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Click events of the widgets: the action is a string resource, the screen's category travels with it, and
 * an item click adds the item's id and position. Sent through {@link Analytics}.
 */
public class AnalyticsEvents {

    public static void sendClickEvent(Context context, int actionRes, String category) {
        Analytics.track(context.getString(actionRes), category);
    }

    public static void sendItemClickEvent(Context context, int actionRes, String category, Object itemId, int position) {
        Analytics.track(context.getString(actionRes), category, itemId, position);
    }

    /** The same with the category as a string resource. */
    public static void sendClickEvent(Context context, int actionRes, int categoryRes) {
        sendClickEvent(context, actionRes, context.getString(categoryRes));
    }

    public static void sendItemClickEvent(Context context, int actionRes, int categoryRes, Object itemId, int position) {
        sendItemClickEvent(context, actionRes, context.getString(categoryRes), itemId, position);
    }

    /** A click with extra values (e.g. an item's id and its new bookmark state). */
    public static void sendClickEvent(Context context, int actionRes, String category, Bundle extra) {
        Analytics.track(context.getString(actionRes), category, extra);
    }

    public static void sendClickEvent(Context context, int actionRes, int categoryRes, Bundle extra) {
        sendClickEvent(context, actionRes, context.getString(categoryRes), extra);
    }

    /**
     * A click on an item of a list screen: the screen, the item's position, the action, its category and
     * the kind of event are string resources; extra values may go with it.
     */
    public static void sendListEvent(Context context, int screenRes, int position, int actionRes, int categoryRes,
                                     int eventTypeRes, Bundle extra) {
        Analytics.track(context.getString(actionRes), context.getString(screenRes), position,
                context.getString(categoryRes), context.getString(eventTypeRes), extra);
    }

    /** Sends one Firebase event with the parameters given. Nothing is sent before Firebase is set up. */
    public static void logEvent(String name, Bundle params) {
        Context context = MainApp.getInstance();
        if (context == null || FirebaseApp.getApps(context).isEmpty()) {
            return;
        }
        FirebaseAnalytics.getInstance(context).logEvent(name.replaceAll("[^A-Za-z0-9_]", "_"), params);
    }
}
