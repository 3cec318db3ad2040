/*
 * Scroll listener for a RecyclerView with a LinearLayoutManager that asks for more items when a
 * downward scroll brings the last visible row within visibleThreshold rows of the end. A loading
 * flag blocks repeat requests until the item count grows, and closing fetching stops requests
 * entirely.
 */
package com.cynerix.modules.basecomponent;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.AppConfig;
import com.cynerix.utils.Logger;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private boolean loadingOldest;
    /**
     * Only stored and returned here; this class never reads it.
     */
    private long oldestUpdatedAt;
    private boolean oldestEndFetchingClosed;
    protected int visibleThreshold = 5;
    private int lastItemCount = 0;
    public static final String TAG = "ScrollListener";
    private Context context;

    public EndlessRecyclerViewScrollListener(Context context) {
        this.context = context;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (isOldestEndFetchingClosed()) {
            return;
        }
        // Upward or no vertical movement, dy of zero or less, never starts a load.
        boolean shouldScrollDown = dy > 0;

        // Any other layout manager makes this cast throw ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        layoutManager.findFirstVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();

        // lastItemCount only grows, so the flag clears only when the count passes its highest
        // value so far; a load that adds nothing leaves it set until setIsLoadingOldest(false) is
        // called or fetching is closed.
        if (totalItemCount > lastItemCount) {
            // new items arrived, so the previous load has finished
            if (isLoadingOldest()) setIsLoadingOldest(false);
            lastItemCount = totalItemCount;
        }

        if (shouldScrollDown && !isLoadingOldest()) {
            // Example: 20 items, last visible position 15, threshold 5: 20 <= 20, so a load
            // starts; at position 14 it would not.
            if ((totalItemCount <= layoutManager.findLastVisibleItemPosition() + visibleThreshold)) {
                // End has been reached
                setIsLoadingOldest(true);
                onLoadOldestMore(totalItemCount);
                if (AppConfig.getInstance().isDebug())
                    Logger.d(TAG, "load more : " + totalItemCount + " :" + getClass().getSimpleName());
            }
        }
    }

    /**
     * Called when the list is scrolled down close to its end; receives the current item count.
     */
    public abstract void onLoadOldestMore(long totalItemCount);

    public long getOldestUpdatedAt() {
        return oldestUpdatedAt;
    }

    public void setOldestUpdatedAt(long oldestUpdatedAt) {
        this.oldestUpdatedAt = oldestUpdatedAt;
    }


    public boolean isOldestEndFetchingClosed() {
        return oldestEndFetchingClosed;
    }


    public void setIsOldestEndFetchingClosed(boolean oldestEndFetchingClosed) {
        if (AppConfig.getInstance().isDebug())
            Logger.d(TAG, "setIsOldestEndFetchingClosed : " + oldestEndFetchingClosed + " :" + getClass().getSimpleName());
        this.oldestEndFetchingClosed = oldestEndFetchingClosed;
    }

    public void setIsLoadingOldest(boolean loadingOldest) {
        this.loadingOldest = loadingOldest;
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public boolean isLoadingOldest() {
        return loadingOldest;
    }

    public Context getContext() {
        return context;
    }
}
