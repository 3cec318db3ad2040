/*
 * Configures the shared sync-list web-page detail screen for articles by returning
 * article-specific values: the title, the table name, the event names for read, download progress,
 * completion and failure, the content type, and the analytics screen and category ids.
 */
package com.cynerix.modules.article;

import com.cynerix.app.ContentType;
import com.cynerix.app.R;
import com.cynerix.modules.sync.SyncListWebPagesDetailActivity;

/**
 * Activity class for displaying the description of Article.
 */
public class ArticleDetailActivity extends SyncListWebPagesDetailActivity {

    @Override
    public int getActivityTitle() {
        return R.string.article_detail;
    }


    @Override
    public String getSyncListTableName() {
        // Same table name that ArticleListActivity loads from and passes to its loader.
        return "t_article";
    }

    @Override
    public String getPubSubTypeForRead() {
        return "article_item_read";
    }

    @Override
    public String getPubSubTypeForDownloadCompleted() {
        return "article_download_complete";
    }

    @Override
    public String getPubSubTypeForDownloadProgressStatus() {
        return "article_download_progress_changed";
    }

    @Override
    public String getPubSubTypeForDownloadFailed() {
        return "article_download_failed";
    }

    @Override
    public ContentType getContentType() {
        return ContentType.ARTICLES;
    }

    @Override
    public int getScreenNameForGoogleAnalytics() {
        return R.string.ASN_Article_Detail_Page;
    }

    @Override
    public int getCategoryGoogleAnalytics() {
        return R.string.AC_Article;
    }
}
