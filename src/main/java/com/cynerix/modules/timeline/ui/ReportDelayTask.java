/*
 * Second step of the deferred report started by MenuClickListener: it hides the keyboard, clears
 * the fragment's composing flag, and after 500 ms runs ReportOpenTask to open the report screen
 * for the chosen reply.
 */
package com.cynerix.modules.timeline.ui;

import com.cynerix.app.MainApp;
import com.cynerix.utils.Utils;

public class ReportDelayTask implements Runnable {

    public final MenuClickListener listener;

    public ReportDelayTask(final MenuClickListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the keyboard, then opens the report screen after a delay.
     */
    @Override
    public void run() {
        Utils.hideSoftKeyboard(listener.fragment.getHostActivity());
        ReplyFragment.setComposing(listener.fragment,false);
        MainApp.getInstance().getHandler().postDelayed(new ReportOpenTask(this), 500);
    }
}
