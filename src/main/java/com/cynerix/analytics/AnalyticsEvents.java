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

    /** Sends one Firebase event with the parameters given. Nothing is sent before Firebase is set up. */
    public static void logEvent(String name, Bundle params) {
        Context context = MainApp.getInstance();
        if (context == null || FirebaseApp.getApps(context).isEmpty()) {
            return;
        }
        FirebaseAnalytics.getInstance(context).logEvent(name.replaceAll("[^A-Za-z0-9_]", "_"), params);
    }
}
