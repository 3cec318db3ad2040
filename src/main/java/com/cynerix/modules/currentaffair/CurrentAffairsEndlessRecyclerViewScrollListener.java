/*
 * Starts a sync of current-affair data for one category, either when the base scroll listener
 * calls onLoadOldestMore or when a caller invokes loadMore directly. The category becomes both the
 * request type and a "category" request parameter. page stays 1 in this code, so every request
 * names the same page.
 */
package com.cynerix.modules.currentaffair;

import android.content.Context;
import android.text.TextUtils;

import com.cynerix.modules.basecomponent.EndlessRecyclerViewScrollListener;
import com.cynerix.modules.sync.SyncDataHelper;

import java.util.HashMap;

public class CurrentAffairsEndlessRecyclerViewScrollListener extends EndlessRecyclerViewScrollListener {
    private String category;
    private int page = 1;

    public CurrentAffairsEndlessRecyclerViewScrollListener(Context context, String category) {
        super(context);

        this.category = category;
    }

    @Override
    public void onLoadOldestMore(long oldestTimeStamp) {
        // The timestamp is ignored, and a non-forced loadMore always starts a sync.
        loadMore(false, false);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns whether a sync was started. A non-forced call syncs at once. A forced call syncs
     * only if the pull-to-refresh wait check passes (when isPullDownRefresh is set) or the
     * ordinary newest wait check passes. For example, with force true and isPullDownRefresh false,
     * shouldSync stays false and the result rests on isWaitTimeOverForNewest alone.
     */
    public boolean loadMore(boolean force, boolean isPullDownRefresh) {
        String requestType = null;
        boolean shouldSync = false;

        // A null or empty category leaves the request type null and adds no category parameter.
        if (!TextUtils.isEmpty(category)) {
            requestType = category;
        }

        if(isPullDownRefresh){
            shouldSync = SyncDataHelper.isWaitTimeOverForNewestPullToRefreshCall(page, requestType, 120000L);
        }

        if (shouldSync || !force ||
                SyncDataHelper.isWaitTimeOverForNewest(page, requestType)) {

            HashMap<String, String> params = new HashMap<>();

            if (!TextUtils.isEmpty(category)) {
                params.put("category", category);
            }

            SyncDataHelper.syncData(getContext(), page, force, params, requestType, false);
            return true;
        }
        return false;
    }
}
