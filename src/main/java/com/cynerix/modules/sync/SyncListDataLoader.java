package com.cynerix.modules.sync;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import com.cynerix.db.ContentDatabase;

import java.util.List;

/**
 * Loads a synced list from the database off the main thread and keeps the last result for quick
 * redelivery.
 */
public class SyncListDataLoader<T extends BaseSyncData> extends AsyncTaskLoader<List<T>> {
    private List<T> cachedData;
    private Class<T> itemClass;
    private String examId;
    private String languageId;
    private String subjectId;
    private String contentFilter;
    private boolean downloadedOnly;

    public SyncListDataLoader(Context context, Class<T> clsItem, String examId, String languageId, String subjectId, String contentFilter) {
        this(context, clsItem, examId, languageId, subjectId, contentFilter, false);
    }

    public SyncListDataLoader(Context context, Class<T> clsItem, String examId, String languageId, String subjectId, String contentFilter, boolean showDownloadedContentOnly) {
        super(context);
        itemClass = clsItem;
        this.examId = examId;
        this.languageId = languageId;
        this.subjectId = subjectId;
        this.contentFilter = contentFilter;
        this.downloadedOnly = showDownloadedContentOnly;
    }

    /**
     * Only the filters change; the downloaded-only flag stays as it was constructed.
     */
    public void updateData(String examId, String languageId, String subjectId, String contentFilter) {
        this.examId = examId;
        this.languageId = languageId;
        this.subjectId = subjectId;
        this.contentFilter = contentFilter;

        /*
         * Drop the cached result so the next start loads with the new values
         * */
        reset();
    }

    @Override
    public List<T> loadInBackground() {
        if (downloadedOnly) {
            // The downloaded-only query filters by exam alone. Language, subject and content
            // filter are not applied.
            return ContentDatabase.getInstance().getSyncListArrayListForDownloaded(examId);
        } else {
            return ContentDatabase.getInstance().getSyncList(examId, languageId, subjectId, contentFilter);
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // The cached list is shown at once, and a fresh load is still forced so that database
        // changes since then appear.
        if (cachedData != null) {
            deliverResult(cachedData);
        }
        forceLoad();
    }

    @Override
    protected boolean onCancelLoad() {
        return super.onCancelLoad();
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        // Cancels a running load so a stopped loader does not deliver it.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cachedData != null) {
            releaseData(cachedData);
            cachedData = null;
        }
    }

    @Override
    public void onCanceled(List<T> data) {
        super.onCanceled(data);
        releaseData(data);
    }

    private void releaseData(List<T> data) {

    }

    @Override
    public void deliverResult(List<T> data) {

        if (isReset()) {
            // An async query came in while the loader is reset.  We
            // don't need the result.
            if (data != null) {
                releaseData(data);
            }
        }
        List<T> oldData = cachedData;
        cachedData = data;

        // A result arriving while stopped is kept in cachedData and handed out by the next
        // onStartLoading.
        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(data);
        }

        // At this point we can release the resources associated with
        // 'oldData' if needed; now that the new result is delivered we
        // know that it is no longer in use.
        if (oldData != null) {
            releaseData(oldData);
        }
    }
}
