/*
 * Shows one subject's quiz bookmarks in a RecyclerView backed by a database cursor. Each onResume
 * runs LoadCursorTask, which queries ContentDatabase in the background. On the main thread it then
 * installs a QuizBookmarkCursorAdapter, swaps the new cursor into the existing adapter, or shows
 * the empty view. Scrolling forwards hide and show signals to the host activity. Tapping a row
 * opens QuizBookmarkDetailActivity at that position with the same subject. A cursor that is
 * replaced or not used is closed, and the adapter's cursor is closed in onDestroy.
 */
package com.cynerix.modules.bookmark.quiz;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.HidingScrollListener;
import com.cynerix.modules.basecomponent.ShowHideScrollListener;
import com.cynerix.modules.bookmark.BookmarkBaseFragment;
import com.cynerix.utils.Utils;

public class QuizBookmarkListFragment extends BookmarkBaseFragment implements
    QuizBookmarkCursorAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    /**
     * From the "in_qb_sub" argument; null when there are no arguments. Used for the query and
     * passed on to the detail screen.
     */
    private String subject;

    @Override protected int getLayoutId() {
        return R.layout.content_bookmark_quiz_list;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            subject = args.getString("in_qb_sub");
        }
    }

    @Override protected void onBindView(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Scroll signals reach the host only when it implements ShowHideScrollListener; other
        // hosts ignore them.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override public void onHide() {
                Activity activity = getFragmentActivity();
                if (activity != null && activity instanceof ShowHideScrollListener) {
                    ((ShowHideScrollListener) activity).onHide();
                }
            }

            @Override public void onShow() {
                Activity activity = getFragmentActivity();
                if (activity != null && activity instanceof ShowHideScrollListener) {
                    ((ShowHideScrollListener) activity).onShow();
                }
            }
        });

        // The empty-view title is built from a format string with the questions label inserted,
        // and the secondary message line is hidden.
        TextView emptyViewTitleTv =
            (TextView) findViewById(R.id.emptyView).findViewById(R.id.emptyViewMessageTitle);
        emptyViewTitleTv.setText(Utils.getString(R.string.empty_bookmark_message_title, Utils.getString(R.string.questions)));
        findViewById(R.id.emptyViewMessage).setVisibility(View.GONE);
    }

    /**
     * Reloading on every resume picks up database changes made while another screen was in front,
     * such as bookmark toggles on the detail screen.
     */
    @Override public void onResume() {
        super.onResume();
        new LoadCursorTask().execute();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The exception catch covers the case where no adapter was ever set, for example when
        // every load came back empty; the error is printed and ignored.
        try {
            ((QuizBookmarkCursorAdapter) recyclerView.getAdapter()).getCursor().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The detail screen indexes its own list from getMyBookmarkList with this position. For the
     * right question to open first, that query and getQuizBookmarks must return the same rows in
     * the same order.
     */
    @Override public void onItemClick(View v, int position, QuizViewHolder holder) {
        Intent intent = new Intent(getFragmentActivity(), QuizBookmarkDetailActivity.class);
        intent.putExtra("in_pos", position);
        intent.putExtra("in_qb_sub", subject);
        startActivity(intent);
    }

    private class LoadCursorTask extends AsyncTask<Void, Void, Cursor> {
        @Override protected Cursor doInBackground(Void... params) {
            return loadCursor(params);
        }

        @Override protected void onPostExecute(Cursor cursor) {
            onCursorLoaded(cursor);
        }

        protected Cursor loadCursor(Void... params) {
            return ContentDatabase.getInstance().getQuizBookmarks(subject);
        }

        /**
         * Three outcomes follow. If the fragment is alive and rows exist, they are shown. If it is
         * alive and there are no rows, the empty view is shown. If the fragment is gone, the
         * cursor is only closed.
         */
        protected void onCursorLoaded(Cursor cursor) {
            if (!isDestroyed() && isAdded()) {
                if (cursor != null && cursor.getCount() != 0) {
                    findViewById(R.id.emptyView).setVisibility(View.GONE);
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    QuizBookmarkCursorAdapter adapter =
                        (QuizBookmarkCursorAdapter) recyclerView.getAdapter();
                    // The first successful load creates the adapter and registers this fragment
                    // for row taps. Later loads reuse the adapter.
                    if (adapter == null) {
                        adapter = new QuizBookmarkCursorAdapter(getApplicationContext(), cursor);
                        adapter.setOnItemClickListener(QuizBookmarkListFragment.this);
                        recyclerView.setAdapter(adapter);
                    } else {
                        // The cursor returned by the swap is no longer in use by the adapter, so
                        // it is closed here.
                        Cursor oldCursor = adapter.swapCursor(cursor);
                        if (oldCursor != null) {
                            oldCursor.close();
                        }
                    }
                } else {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                    // An empty cursor is closed right away because no adapter takes it.
                    if (cursor != null) {
                        cursor.close();
                    }
                    QuizBookmarkCursorAdapter oldAdapter =
                        (QuizBookmarkCursorAdapter) recyclerView.getAdapter();
                    // The adapter is detached before its cursor is closed, so no old rows stay on
                    // screen behind the empty view.
                    recyclerView.setAdapter(null);
                    if (oldAdapter != null && oldAdapter.getCursor() != null) {
                        oldAdapter.getCursor().close();
                    }
                }
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }


    /** Its tab was tapped again: back to the top of the list. */
    public void onTabReselected() {
        // The list may not exist yet if the tab is reselected before the view is bound.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
