/*
 * Starts a data sync for one sync type when a list needs more items. The constructor restores,
 * from a stored boolean keyed by that type, whether fetching at the oldest end is closed.
 * onLoadOldestMore calls loadMore as a non-user, non-pull request, which always syncs.
 */
package com.cynerix.modules.sync;

import android.content.Context;

import com.cynerix.app.MainApp;
import com.cynerix.modules.basecomponent.EndlessRecyclerViewScrollListener;

public class SyncListEndlessRecyclerViewScrollListener extends EndlessRecyclerViewScrollListener {

    private int syncType;

    public SyncListEndlessRecyclerViewScrollListener(Context context, int syncType) {
        super(context);
        this.syncType = syncType;
        setIsOldestEndFetchingClosed(MainApp.getInstance().getBoolean(SyncDataHelper.getCompleteKey(syncType, SyncDataHelper.getKeyIsOldestClose(), null), false));
    }

    @Override
    public void onLoadOldestMore(long updatedAt) {
        loadMore(false, false);
    }

    /**
     * Returns whether a sync was started. A non-user call always passes. A user call syncs only
     * when a wait-time check passes, with pull-to-refresh first tried against the 120000L limit.
     * For example, userRequest true and fromPullToRefresh false leaves isWaitTimeOverForNewest
     * alone to decide.
     */
    public boolean loadMore(boolean userRequest, boolean fromPullToRefresh) {
        boolean isRequested = false;

        boolean requestLimitPassed = false;
        if (fromPullToRefresh) {
            requestLimitPassed = SyncDataHelper.isWaitTimeOverForNewestPullToRefreshCall(syncType, null, 120000L);
        }
        // Fall back to the regular wait-time check when the pull to refresh check didn't pass
        if (!requestLimitPassed) {
            requestLimitPassed = !userRequest || SyncDataHelper.isWaitTimeOverForNewest(syncType, null);
        }

        if (requestLimitPassed) {
            SyncDataHelper.syncData(getContext(), syncType, userRequest, false);
            isRequested = true;
        }

        return isRequested;
    }
}
