/*
 * Base for bookmark list tabs: a RecyclerView whose rows come from the bookmarked entries of a
 * sync table named by the subclass. Each onResume starts LoadBookmarksTask, which queries
 * ContentDatabase off the main thread. Back on the main thread it toggles the progress bar and
 * empty view and creates or refreshes the adapter. The fragment is the adapter's view creator, so
 * subclasses supply row creation and binding along with the title, table name and detail activity.
 */
package com.cynerix.modules.bookmark;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.ShowHideScrollListener;
import com.cynerix.modules.basecomponent.SimpleHidingScrollListener;
import com.cynerix.modules.sync.BaseSyncData;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.Utils;

import java.util.List;

public abstract class BookmarkSyncListBaseFragment<T extends BaseSyncData> extends BookmarkBaseFragment implements BookmarkSyncListAdapter.BookmarkItemViewCreator<T> {
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.content_bookmark_sync_list;
    }

    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Hide and show on scroll is wired only when the host activity implements
        // ShowHideScrollListener; otherwise scrolling leaves the bars alone.
        if(getFragmentActivity() instanceof ShowHideScrollListener) {
            recyclerView.addOnScrollListener(new SimpleHidingScrollListener((ShowHideScrollListener)getFragmentActivity()));
        }
        View parent = findViewById(R.id.emptyView);
        TextView titleView = (TextView)parent.findViewById(R.id.emptyViewMessageTitle);
        // The empty message embeds the subclass's screen title, so getScreenTitle must return a
        // string resource id.
        String title = Utils.getString(R.string.empty_bookmark_message_title,Utils.getString(getScreenTitle()));
        titleView.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume shows bookmark changes made while the fragment was paused.
        new LoadBookmarksTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class LoadBookmarksTask extends AsyncTask<Void,Void,List<T>> {
        @Override
        protected List<T> doInBackground(Void... params) {
            return queryBookmarks(params);
        }

        protected List<T> queryBookmarks(Void... params) {
            return ContentDatabase.getInstance().getSyncListBookmarkCursor(getSyncListTableName());
        }

        @Override
        protected void onPostExecute(List<T> items) {
            showBookmarks(items);
        }

        protected void showBookmarks(List<T> items) {
            // The result can arrive after the fragment is destroyed or detached; this check
            // returns before any of its views are touched.
            if (isDestroyed() || !isAdded()) {
                return;
            }
            BookmarkSyncListAdapter adapter = (BookmarkSyncListAdapter) recyclerView.getAdapter();
            // Empty or null result: hide the spinner, show the empty view and clear any existing
            // adapter; if there is no adapter yet, none is created and the list stays blank.
            if (CollectionUtils.isEmpty(items)) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                if (adapter != null)
                    adapter.swapData(items);
            } else {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                findViewById(R.id.emptyView).setVisibility(View.GONE);
                // The adapter is created on the first non-empty load with this fragment as view
                // creator; later loads swap data into it.
                if (adapter == null) {
                    adapter = new BookmarkSyncListAdapter(recyclerView.getContext(), items, BookmarkSyncListBaseFragment.this);
                    recyclerView.setAdapter(adapter);
                } else
                    adapter.swapData(items);
            }
        }
    }

    public abstract int getScreenTitle();
    public abstract String getSyncListTableName();
    public abstract Class getDetailActivityClass();


    /** Its tab was tapped again: back to the top of the list. */
    public void onTabReselected() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
