package com.cynerix.modules.basecomponent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a list scrolled down shows one of its last visibleThreshold rows.
 * The caller keeps its own loading and end flags; the RecyclerView must use a LinearLayoutManager.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    protected int visibleThreshold = 5;
    private android.content.Context scrollContext;

    public EndlessScrollListener() {
    }

    /** A listener that keeps the list's context (for a network check before loading a page). */
    public EndlessScrollListener(android.content.Context context) {
        this.scrollContext = context;
    }

    public android.content.Context getScrollContext() {
        return scrollContext;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        if (layoutManager.findLastVisibleItemPosition() + visibleThreshold >= totalItemCount) {
            onLoadMore(totalItemCount);
        }
    }

    protected abstract void onLoadMore(long totalItemsCount);
}
