/*
 * Lists videos from the local content database in a RecyclerView, with a toolbar toggle that
 * limits the list to bookmarked videos. Each event that can change the list starts a new
 * VideoCursorTask: a resume, a published item-added event, or a bookmark toggle on a row or in the
 * toolbar. The task reads the toggle on the UI thread, queries in the background, then installs or
 * swaps the cursor in the adapter. The exam id from the launching intent selects the query filter
 * and is sent with analytics. A playlist sync is also requested on bind and on every resume.
 */
package com.cynerix.modules.youtube;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.basecomponent.SimpleHidingScrollListener;
import com.cynerix.modules.youtube.sync.YouTubeDataSyncHelper;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;

public class YouTubeVideosActivity extends BaseDrawerActivity implements View.OnClickListener,
        YouTubeVideosCursorAdapter.OnItemClickListener, PubSub.Listener {

    /**
     * Read from the "in_ex_id" extra. It stays null when the intent has no extras, and then
     * neither exam flag in queryVideos is set.
     */
    private String examId4;
    private ImageView bookmarkIcon;
    private TextView emptyText;
    private RecyclerView recyclerView;

    @Override
    protected int getCurrentUpdatedNavigationId() {
        return R.id.nav_home_videos;
    }

    @Override
    protected void onBindView(ViewGroup containerView, Bundle savedInstanceState) {
        getLayoutInflater().inflate(R.layout.content_youtube_videos, containerView);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            examId4 = extras.getString("in_ex_id");
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addOnScrollListener(new SimpleHidingScrollListener(this));
        emptyText = (TextView) findViewById(R.id.emptytv);
        // This only starts a sync. The list itself is filled by VideoCursorTask runs.
        YouTubeDataSyncHelper.syncPlaylistNextPageData(getApplicationContext());

        setTitle(Utils.getString(R.string.videos));

        AnalyticsHelper.logView(R.string.ASN_Video_List_Page,Utils.getString(R.string.AEP_EXAM_ID),examId4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new VideoCursorTask().execute();
        YouTubeDataSyncHelper.syncPlaylistNextPageData(getApplicationContext());
    }

    @Override
    protected void onSameNavDrawerClick() {
        //do nothing
    }

    @Override
    protected void onDestroy() {
        // Closes the cursor held by the adapter. The catch also covers the case where no adapter
        // was ever set, because the call chain then throws.
        try {
            ((YouTubeVideosCursorAdapter)recyclerView.getAdapter()).getCursor().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int padding_v = (int) this.getResources().getDimension(R.dimen.toolbar_icon_vertical_margin);
        int padding_h = (int) this.getResources().getDimension(R.dimen.toolbar_icon_right_margin);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_youtube_videos, menu);
        MenuItem item = menu.findItem(R.id.action_bookmark);
        // The bookmark item uses an ImageView action view, so its clicks are handled in onClick.
        // That view's selected state is what VideoCursorTask reads as favourites-only.
        bookmarkIcon = (ImageView) item.getActionView();
        bookmarkIcon.setImageResource(R.drawable.button_selector_toolbar_favourites);
        bookmarkIcon.setOnClickListener(this);
        bookmarkIcon.setPadding(0, padding_v, padding_h, padding_v);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_bookmark:
                break;
            case android.R.id.home:
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Up navigation pops a fragment back stack entry when there is one. Otherwise the
                // base class handles it.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    return super.onOptionsItemSelected(item);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onEventReceived(String event, Object object) {
        // Only this event triggers a re-query; all other events are ignored.
        if("youtube_video_item_added".equals(event))
        {
            new VideoCursorTask().execute();
        }
    }

    @Override
    public void onItemClick(View view, int position, String videoId, YouTubeVideosViewHolder holder) {
        YouTubeUtils.playVideo(this, holder.id);
        AnalyticsHelper.logEvent(R.string.AC_Video,R.string.AA_OnItemClick,videoId,position);
    }

    @Override
    public void onItemFavouriteIconClick(View view, int position, String videoId, YouTubeVideosViewHolder holder, boolean isBookmark) {
        // Writes the new bookmark state, then re-queries so the list reflects it, which matters
        // when only favourites are shown.
        ContentDatabase.getInstance().setBookmark("t_youtube_videos", holder.id, isBookmark);

        new VideoCursorTask().execute();

        AnalyticsHelper.logEvent(R.string.AC_Video,R.string.AA_OnItemFavouriteIconClick,""+isBookmark,position);

    }

    @Override
    public void onClick(View id) {
        switch (id.getId()) {
            case R.id.action_bookmark:
                // Flips the favourites-only state before starting the task, because the task's
                // onPreExecute reads it.
                bookmarkIcon.setSelected(!bookmarkIcon.isSelected());
                new VideoCursorTask().execute();
                AnalyticsHelper.logEvent(R.string.AC_Video,R.string.AA_Favourites,examId4);
                break;
            default:
                break;
        }
    }

    /**
     * A new instance is created for every refresh, since an AsyncTask runs only once. No task is
     * cancelled here, so several can be in flight, and each one shows its own result.
     */
    private class VideoCursorTask extends AsyncTask<Void, Void, Cursor> {

        private boolean favouritesOnly = false;

        @Override
        protected void onPreExecute() {
            // Reads the toggle on the UI thread before the query. Until the menu is created,
            // bookmarkIcon is null and the task shows all videos.
            if(bookmarkIcon != null) {
                favouritesOnly = bookmarkIcon.isSelected();
            }
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            return queryVideos(params);
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            showCursor(cursor);
        }

        protected Cursor queryVideos(Void[] params) {
            // Null-safe string compares: any exam id other than these two leaves both flags false.
            boolean isBanking = "BANKING".equals(examId4);
            boolean isSSC = "SSC".equals(examId4);
            return ContentDatabase.getInstance().getYouTubeVideoCursor(isSSC, isBanking, favouritesOnly);
        }

        protected void showCursor(Cursor cursor) {
            // A result that arrives after the activity is destroyed is only closed, never shown.
            if (!YouTubeVideosActivity.this.isDestroyed()) {
                if (cursor == null || cursor.getCount() == 0) {
                    if (favouritesOnly) {
                        emptyText.setVisibility(View.VISIBLE);
                    } else if (Utils.checkAndShowInternetNotConnectedUI(YouTubeVideosActivity.this, findViewById(R.id.coordinatorLayout))) {
                        emptyText.setVisibility(View.GONE);
                        if (cursor != null) {
                            cursor.close();
                        }
                        return;
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyText.setVisibility(View.GONE);
                }

                YouTubeVideosCursorAdapter adapter = (YouTubeVideosCursorAdapter) recyclerView.getAdapter();
                // The first result creates the adapter and hides the progress bar. Later results
                // swap in the new cursor and close the cursor returned by swapCursor.
                if (adapter == null) {
                    adapter = new YouTubeVideosCursorAdapter(recyclerView.getContext(), cursor);
                    adapter.setOnItemClickListener(YouTubeVideosActivity.this);
                    recyclerView.setAdapter(adapter);
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                } else {
                    Cursor oldCursor = adapter.swapCursor(cursor);
                    if (oldCursor != null) {
                        oldCursor.close();
                    }
                }
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }
}
