/*
 * Configures the shared sync-list detail screen for current affairs by supplying its title, table
 * name, event names, content type and analytics labels.
 */
package com.cynerix.modules.currentaffair;

import com.cynerix.app.ContentType;
import com.cynerix.app.R;
import com.cynerix.modules.sync.SyncListWebPagesDetailActivity;

/**
 * CurrentAffair Detail Activity.
 */
public class CurrentAffairDetailActivity extends SyncListWebPagesDetailActivity {

    @Override
    public int getActivityTitle() {
        return R.string.news_detail;
    }

    @Override
    public String getSyncListTableName() {
        // The same table name CurrentAffairListActivity queries to build its list.
        return "t_ca";
    }

    @Override
    public String getPubSubTypeForRead() {
        return "gk_item_read";
    }

    @Override
    public String getPubSubTypeForDownloadCompleted() {
        // The three download event names share the current_affair prefix, while the read event
        // uses the gk_item name.
        return "current_affair_download_complete";
    }

    @Override
    public String getPubSubTypeForDownloadProgressStatus() {
        return "current_affair_download_progress_changed";
    }

    @Override
    public String getPubSubTypeForDownloadFailed() {
        return "current_affair_download_failed";
    }

    @Override
    public ContentType getContentType() {
        return ContentType.CURRENT_AFFAIRS;
    }

    @Override
    public int getScreenNameForGoogleAnalytics() {
        return R.string.ASN_Current_Affair_Detail_Page;
    }

    @Override
    public int getCategoryGoogleAnalytics() {
        return R.string.AC_Current_Affair;
    }
}
