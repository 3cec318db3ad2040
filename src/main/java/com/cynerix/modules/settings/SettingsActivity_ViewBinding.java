/*
 * Attaches debounced listeners for feedback, share-app and rate-app to SettingsActivity and
 * assigns no fields on it. unbind clears the three listeners and target but does not check target
 * first, so calling it again does not throw.
 */
package com.cynerix.modules.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Held and cleared but never read; the listeners capture settingsActivity directly, so
     * clearing target alone would not stop them.
     */
    public SettingsActivity target;
    public View viewWriteFeedback;
    public View viewShareApp;
    public View viewRateApp;

    public SettingsActivity_ViewBinding(final SettingsActivity settingsActivity, View view) {
        this.target = settingsActivity;
        View writeFeedback = Utils.findRequiredView(view, R.id.write_feedback, "method 'onClickFeedBack'");
        this.viewWriteFeedback = writeFeedback;
        writeFeedback.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                settingsActivity.onClickFeedBack();
            }
        });
        View shareApp = Utils.findRequiredView(view, R.id.share_app, "method 'onClickShareApp'");
        this.viewShareApp = shareApp;
        shareApp.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                settingsActivity.onClickShareApp();
            }
        });
        View rateApp = Utils.findRequiredView(view, R.id.rate_app, "method 'onClickRateApp'");
        this.viewRateApp = rateApp;
        rateApp.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                settingsActivity.onClickRateApp();
            }
        });
    }

    @Override
    public void unbind() {
        // Removing the listeners drops their references to the activity.
        viewWriteFeedback.setOnClickListener(null);
        viewShareApp.setOnClickListener(null);
        viewRateApp.setOnClickListener(null);
        target = null;
    }
}
