/*
 * Shows job alerts for the selected exam and language in a scrolling list with pull-to-refresh. A
 * loader with id 0 reads rows from the t_ja table and delivers them to onLoadFinished, which
 * creates or refills the adapter. On each resume the activity reloads local data, asks the
 * endless-scroll listener for more items, and starts a job-alert download. Pub/sub events then
 * either reload the list when an item is added or stop the refresh spinner when nothing new came.
 * Listeners registered in onBindView are removed in onDestroy.
 */
package com.cynerix.modules.jobalert;

import android.content.Intent;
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
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.basecomponent.SimpleHidingScrollListener;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.jobalert.model.JobAlertData;
import com.cynerix.modules.sync.SyncDataHelper;
import com.cynerix.modules.sync.SyncListArrayListAdapter;
import com.cynerix.modules.sync.SyncListDataLoader;
import com.cynerix.modules.sync.SyncListEndlessRecyclerViewScrollListener;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;

import java.util.ArrayList;

public class JobAlertListActivity extends BaseDrawerActivity implements LoaderManager.LoaderCallbacks<ArrayList<JobAlertData>>,
        SwipeRefreshLayout.OnRefreshListener, SyncListArrayListAdapter.OnItemClickListener<JobAlertData, JobAlertViewHolder>, PubSub.Listener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SyncListEndlessRecyclerViewScrollListener endlessScrollListener;
    /**
     * The same array is used to subscribe and unsubscribe, so both calls cover the same events,
     * and onEventReceived handles exactly these two names.
     */
    private String[] subscribedEvents = {"alert_item_added", "no_new_job_alert_added"};

    @Override
    protected int getCurrentUpdatedNavigationId() {
        return R.id.nav_home_job_alerts;
    }

    @Override
    protected void onBindView(ViewGroup container, Bundle savedInstanceState) {
        getLayoutInflater().inflate(R.layout.content_current_affairs_list, container);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addOnScrollListener(new SimpleHidingScrollListener(this));

        final int maxNumOfCalls = 2;
        endlessScrollListener = new SyncListEndlessRecyclerViewScrollListener(getApplicationContext(), maxNumOfCalls);

        // Kept as a field because loadMoreItems calls it directly on resume and on refresh, not
        // only while scrolling.
        recyclerView.addOnScrollListener(endlessScrollListener);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        initSwipeLayout(swipeRefreshLayout, this, true);

        // Events are handled through runOnUiThread in onEventReceived before they touch views or
        // the loader.
        MainApp.getInstance().getPubSub().addListeners(this, subscribedEvents);
        setTitle(Utils.getString(R.string.title_activity_alertlist));
        AnalyticsHelper.logView(R.string.ASN_Job_Alert_List_Page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading first makes a changed exam or language show from local data at once; more
        // items are then requested and a download is started.
        updateData();
        loadMoreItems(false);
        ContentDownloaderService.download(ContentType.JOB_ALERTS);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops event callbacks from reaching the activity
        // once it is torn down.
        MainApp.getInstance().getPubSub().removeListeners(this, subscribedEvents);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Up navigation pops a fragment back-stack entry if one exists and counts as handled;
            // with an empty stack the drawer base class decides.
            case android.R.id.home:
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                    handled = true;
                } else {
                    handled = super.onOptionsItemSelected(item);
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);

        }
        return handled;
    }

    @Override
    public void onEventReceived(final String name, Object data) {
        if ("alert_item_added".equals(name)) {
            // The loader manager takes restarts on the main thread only.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateData();
                }
            });
        } else if ("no_new_job_alert_added".equals(name)) {
            // Nothing new arrived, so only the spinner is turned off and the list stays as it is.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
                }
            });

        }
    }

    @Override
    public void onItemClick(SyncListArrayListAdapter adapter, View view, int position, JobAlertData item, JobAlertViewHolder viewHolder) {
        Intent intent = new Intent(this, JobAlertDetailActivity.class);
        // Only the adapter position is sent, under "in_pos", not the item itself.
        intent.putExtra("in_pos", position);
        startActivity(intent);
        AnalyticsHelper.logEvent(R.string.AC_Job_Alert, R.string.AA_OnItemClick, viewHolder.jobAlert.getId(), position);
    }

    @Override
    public void updateData() {
        // If loader 0 already exists, its query values are refreshed before the restart, so the
        // current exam and language are used. On the first call there is no loader yet, and
        // restartLoader creates one through onCreateLoader with the same values.
        SyncListDataLoader loader = (SyncListDataLoader) getSupportLoaderManager().getLoader(0);
        if (loader != null) {
            loader.updateData("t_ja", buildNavItems(), ExamDataHelper.getInstance().getSelectedLanguageId(), null);
        }
        restartLoader(0, null, this);

    }

    /**
     * The filter passed to the loader is just the selected exam id, and both loader paths use it.
     */
    private String buildNavItems() {
        return ExamDataHelper.getInstance().getSelectedExamId();
    }

    @Override
    public Loader<ArrayList<JobAlertData>> onCreateLoader(int id, Bundle args) {
        SyncListDataLoader loader = new SyncListDataLoader(getApplicationContext(), JobAlertData.class,
                "t_ja",
                buildNavItems(),
                ExamDataHelper.getInstance().getSelectedLanguageId(),
                null);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<JobAlertData>> loader, ArrayList<JobAlertData> data) {
        // A null result or a destroyed activity leaves the list untouched, an empty result clears a
        // shown list, and these paths run the no-internet check instead. The spinner is stopped on both paths.
        if (!isDestroyed() && CollectionUtils.isNotEmpty(data)) {
            JobAlertListAdapter adapter = (JobAlertListAdapter) recyclerView.getAdapter();
            // The first non-empty result creates the adapter, routes its clicks to this activity
            // and hides the initial progress bar. Later results only swap data into the existing
            // adapter.
            if (adapter == null) {
                adapter = new JobAlertListAdapter(recyclerView.getContext(), data);
                adapter.setOnItemClickListener(this);
                recyclerView.setAdapter(adapter);
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            } else {
                adapter.swapData(data);
            }
            setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
        } else {
            if (!isDestroyed() && data != null && recyclerView.getAdapter() != null) {
                ((JobAlertListAdapter) recyclerView.getAdapter()).swapData(data);
            }
            Utils.checkAndShowInternetNotConnectedUI(this, findViewById(R.id.coordinatorLayout));
            setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
        }
    }

    /**
     * Left empty, so the adapter keeps the last list it was given after a reset.
     */
    @Override
    public void onLoaderReset(Loader<ArrayList<JobAlertData>> loader) {

    }

    @Override
    public void onRefresh() {
        // A refresh loads only if the helper reports that 120000 ms (two minutes) have passed;
        // otherwise the spinner is dropped at once.
        if (SyncDataHelper.isWaitTimeOverForNewestPullToRefreshCall(2,
                null, 120000L)) {
            loadMoreItems(true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Passes the pull-to-refresh flag through, with the first argument always true. The null check
     * covers calls made before onBindView has created the listener.
     */
    private void loadMoreItems(boolean pullToRefresh) {
        if (endlessScrollListener != null) {
            endlessScrollListener.loadMore(true, pullToRefresh);
        }
    }
}
