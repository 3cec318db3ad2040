package com.cynerix.modules.timeline.ui;

import android.app.Activity;

import com.cynerix.app.MainApp;
import com.cynerix.utils.Utils;

/**
 * First step of a report made while compose has focus. It hides the keyboard, clears the focus
 * flag, then schedules the report.
 */
public class ReportDelayedTask implements Runnable {
    public final ReportClickListener listener;

    public ReportDelayedTask(ReportClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        //Hide the keyboard
        Utils.hideSoftKeyboard((Activity) listener.fragment.getHostActivity());

        CommentFragment.setComposeFocused(listener.fragment,false);

        // The report waits another 500 ms so that it runs after the keyboard has closed.
        MainApp.getInstance().getHandler().postDelayed(new ReportRetryTask(this), (long) (500) );
    }
}
