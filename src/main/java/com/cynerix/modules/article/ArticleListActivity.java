/*
 * Lists articles for one exam id taken from the launching intent. Each resume and each
 * article_item_added event runs updateData, which points loader 0 at the article table, the exam
 * id and the selected language and restarts it; onLoadFinished then creates the adapter on the
 * first non-empty result and swaps data after that. Pull-to-refresh and resume both ask the
 * endless scroll listener to load more, and resume also starts an article download. Event
 * listeners are added in onBindView and removed in onDestroy with the same array. Tapping a row
 * opens ArticleDetailActivity with the row position and exam id.
 */
package com.cynerix.modules.article;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.ContentDownloaderService;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.article.model.ArticleData;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.basecomponent.SimpleHidingScrollListener;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.sync.SyncListArrayListAdapter;
import com.cynerix.modules.sync.SyncListDataLoader;
import com.cynerix.modules.sync.SyncListEndlessRecyclerViewScrollListener;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;

import java.util.ArrayList;

/**
 * For displaying list of Articles.
 */
public class ArticleListActivity extends BaseDrawerActivity implements
        LoaderManager.LoaderCallbacks<ArrayList<ArticleData>>,
        SwipeRefreshLayout.OnRefreshListener,
        SyncListArrayListAdapter.OnItemClickListener<ArticleData, ArticleViewHolder>,
        PubSub.Listener {


    // UI
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept as a field so onResume and onRefresh can both ask it to load more.
     */
    private SyncListEndlessRecyclerViewScrollListener endlessScrollListener;

    // Member variables
    private String examId;
    /**
     * The same array is used to add and remove the listeners, so registration and removal always
     * cover the same events.
     */
    private String[] articleEvents = new String[]{"article_item_added", "no_new_article_added"};

    /**
     * Tells the drawer which navigation entry to mark as current for this screen.
     */
    @Override
    protected int getCurrentUpdatedNavigationId() {
        return R.id.nav_home_articles;
    }

    // ******************************************************************************************//
    //                                       Lifecycle methods                                   //
    // ******************************************************************************************//

    @Override
    protected void onBindView(ViewGroup view, Bundle savedInstanceState) {
        getLayoutInflater().inflate(R.layout.content_current_affairs_list, view);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // examId stays null when no extras are passed; it is still used as the loader filter
            // and forwarded to the detail screen.
            examId = extras.getString("in_ex_id");
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addOnScrollListener(new SimpleHidingScrollListener(this));
        // The listener is added after the hiding listener, so both receive every scroll.
        endlessScrollListener = new SyncListEndlessRecyclerViewScrollListener(getApplicationContext(), 3);
        recyclerView.addOnScrollListener(endlessScrollListener);

        // Listeners are registered here and removed in onDestroy; events may be delivered off the
        // main thread, which onEventReceived handles.
        MainApp.getInstance().getPubSub().addListeners(this, articleEvents);

        // Title and pull-to-refresh.
        setTitle(Utils.getString(R.string.title_activity_articlelist));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Passing this makes the activity receive the onRefresh callback.
        initSwipeLayout(swipeRefreshLayout, this, true);
        AnalyticsHelper.logView(R.string.ASN_Article_List_Page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Local rows are reloaded first so anything written to the table while the screen was
        // paused shows at once; loadMore and the download then request newer content.
        updateData();
        if(endlessScrollListener != null) {
            endlessScrollListener.loadMore(true, false);
        }
        ContentDownloaderService.download(ContentType.ARTICLES);

    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before the base teardown so no event reaches the activity after it
        // is destroyed.
        MainApp.getInstance().getPubSub().removeListeners(this, articleEvents);
        super.onDestroy();
    }

    // ******************************************************************************************//
    //                                  Toolbar and ActionBar                                    //
    // ******************************************************************************************//

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The Up button first pops a fragment from the back stack if any exist; only an empty
            // back stack falls through to the default handling.
            case android.R.id.home:
                FragmentManager fm = getSupportFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                    result = true;
                }
                else {
                    result = super.onOptionsItemSelected(item);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    // ******************************************************************************************//
    //                                     Event Handling                                        //
    // ******************************************************************************************//

    @Override
    public void onEventReceived(final String event, Object data) {
        // Both branches post to the UI thread: the loader manager takes restarts on the main
        // thread only, and the other branch touches the swipe indicator.
        if("article_item_added".equals(event)) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateData();
                }
            });
        }else if("no_new_article_added".equals(event)){
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
                }
            });
        }
    }

    // ******************************************************************************************//
    //                                      Click Handling                                   	 //
    // ******************************************************************************************//

    @Override
    public void onItemClick(SyncListArrayListAdapter adapter, View view,
                            int position, ArticleData item, ArticleViewHolder vh) {
        // The tapped row's title is reset to the normal typeface straight away; the bound item
        // itself is not changed here.
        vh.title.setTypeface(null, Typeface.NORMAL);
        Intent artItem = new Intent(this, ArticleDetailActivity.class);
        // The position is the adapter's bind position of the tapped row, not an article id; the
        // exam id is forwarded so the detail screen works on the same exam filter.
        artItem.putExtra("in_pos", position);
        artItem.putExtra("in_ex_id", examId);
        startActivity(artItem);
        AnalyticsHelper.logEvent(R.string.AC_Article, R.string.AA_OnItemClick, examId, position);
    }


    // ******************************************************************************************//
    //                               Data Loader Handling                                      	 //
    // ******************************************************************************************//

    @Override
    public void updateData() {
        // Before the first load there is no loader 0, so only the restart below runs; when one
        // exists its query is first updated so that a language chosen since it was created takes
        // effect.
        SyncListDataLoader svDataLoader = (SyncListDataLoader) getSupportLoaderManager().getLoader(0);
        if (svDataLoader != null)
            svDataLoader.updateData("t_article", buildNavItems(), ExamDataHelper.getInstance().getSelectedLanguageId(), null);
        // Loader id 0 here must match the id read back by getLoader above.
        restartLoader(0, null, this);
    }

    /**
     * Returns the exam id unchanged, so the loader filter is null when the intent carried no exam
     * id.
     */
    private String buildNavItems() {
        return examId;
    }

    @Override
    public Loader<ArrayList<ArticleData>> onCreateLoader(int id, Bundle args) {
        // Passing ArticleData.class makes the loader turn each row of t_article into an
        // ArticleData.
        SyncListDataLoader loader = new SyncListDataLoader(getApplicationContext(), ArticleData.class, "t_article", buildNavItems(), ExamDataHelper.getInstance().getSelectedLanguageId(), null);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<ArticleData>> loader, ArrayList<ArticleData> data) {
        // A null or empty result is handled like a failed load: shown rows are cleared, the
        // progress bar and refresh indicator are hidden, and the offline notice is shown if
        // there is no connection.
        if (!isDestroyed() && CollectionUtils.isNotEmpty(data)) {
            // Only ArticleListAdapter is ever set on this list, so the cast holds.
            ArticleListAdapter adapter = (ArticleListAdapter) recyclerView.getAdapter();
            if (adapter == null) {
                adapter = new ArticleListAdapter(recyclerView.getContext(), data);
                adapter.setOnItemClickListener(this);
                recyclerView.setAdapter(adapter);
                // The progress bar is hidden when the first adapter is attached or a load returns
                // no rows.
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            } else {
                // Swapping data on the existing adapter keeps its click listener and the list's
                // scroll state.
                adapter.swapData(data);
            }
            setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);

        } else {
            if (!isDestroyed()) {
                ArticleListAdapter adapter = (ArticleListAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    // An empty list is swapped in rather than null so the adapter keeps a usable
                    // list.
                    adapter.swapData(new ArrayList<ArticleData>());
                }
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            }
            Utils.checkAndShowInternetNotConnectedUI(this, findViewById(R.id.coordinatorLayout));
            setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
        }
    }

    /**
     * Nothing to release: the adapter's data is replaced only by the next finished load.
     */
    @Override
    public void onLoaderReset(Loader<ArrayList<ArticleData>> loader) {
    }

    // ******************************************************************************************//
    //                              Refresh Data Handling                                  	     //
    // ******************************************************************************************//

    @Override
    public void onRefresh() {
        // If there is no scroll listener or loadMore returns false, the spinner is hidden at once;
        // otherwise it stays until a load finishes or a no_new_article_added event arrives.
        if (!(endlessScrollListener != null && endlessScrollListener.loadMore(true, true))) {
            setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
        }
    }

}
