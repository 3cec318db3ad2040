/*
 * Supplies the job-alert settings for a shared sync-list detail screen: its title, local table
 * name, pub/sub event names for read, download progress, completion and failure, content type, and
 * analytics screen and category ids. Every override returns a constant, so the parent class runs
 * all the behaviour.
 */
package com.cynerix.modules.jobalert;

import com.cynerix.app.ContentType;
import com.cynerix.app.R;
import com.cynerix.modules.sync.SyncListWebPagesDetailActivity;

public class JobAlertDetailActivity extends SyncListWebPagesDetailActivity {

    @Override
    public int getActivityTitle() {
        return R.string.job_alert_detail;
    }
    @Override
    public String getSyncListTableName() {
        // This is the same table name the list screen passes to its loader, so changing one
        // without the other would make the two screens read different tables.
        return "t_ja";
    }
    @Override
    public String getPubSubTypeForRead() {
        return "alert_item_read";
    }
    @Override
    public String getPubSubTypeForDownloadCompleted() {
        return "job_alert_download_complete";
    }
    @Override
    public String getPubSubTypeForDownloadProgressStatus() {
        return "job_alert_download_progress_changed";
    }
    @Override
    public String getPubSubTypeForDownloadFailed() {
        return "job_alert_download_failed";
    }
    @Override
    public ContentType getContentType() {
        return ContentType.JOB_ALERTS;
    }

    @Override
    public int getScreenNameForGoogleAnalytics(){
        return R.string.ASN_Job_Alert_Detail_Page;
    }

    @Override
    public int getCategoryGoogleAnalytics(){
        return R.string.AC_Job_Alert;
    }
}
