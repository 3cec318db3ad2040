package com.cynerix.modules.timeline.ui;

/**
 * Second step of a delayed report: opens the report once the keyboard has had time to close.
 */
public class ReportRetryTask implements Runnable {

    public final ReportDelayedTask delayedTask;

    public ReportRetryTask(ReportDelayedTask delayedTask) {
        this.delayedTask = delayedTask;
    }

    @Override
    public void run() {
        CommentFragment.openReportFor(delayedTask.listener.fragment, delayedTask.listener.data);
    }
}
