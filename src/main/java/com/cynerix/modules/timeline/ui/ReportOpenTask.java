package com.cynerix.modules.timeline.ui;

/**
 * Last step of the delayed report chain. The fragment and reply are read through the
 * ReportDelayTask's listener.
 */
public class ReportOpenTask implements Runnable {
    public final ReportDelayTask task;

    public ReportOpenTask(final ReportDelayTask listener) {
        this.task = listener;
    }

    /**
     * Opens the report screen for the selected reply.
     */
    @Override
    public void run() {
        ReplyFragment.openReportFor(task.listener.fragment,task.listener.data);
    }
}
