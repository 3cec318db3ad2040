/*
 * Shows current affairs for the selected exam and language, grouped under day headers, with a
 * right-side drawer that switches between all items and daily updates. The category field drives
 * the screen: it is read from the intent's "category" extra, changed from the filter drawer, and
 * decides which database query runs, the scroll listener's category, the title, the selected nav
 * item and what is passed to the detail screen. Rows come from the database in a background task,
 * while more are fetched through the scroll listener and the download service, whose PubSub events
 * trigger a reload or stop the refresh spinner.
 */
package com.cynerix.modules.currentaffair;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.ContentDownloaderService;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.basecomponent.SimpleHidingScrollListener;
import com.cynerix.modules.currentaffair.model.CurrentAffairData;
import com.cynerix.modules.currentaffair.model.CurrentAffairListViewData;
import com.cynerix.modules.currentaffair.model.CurrentAffairListViewHeaderData;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.DateTimeUtils;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for currentAffairs
 */
public class CurrentAffairListActivity extends BaseDrawerActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CurrentAffairAdapter.OnItemClickListener, FilterAdapter.OnItemClickListener, PubSub.Listener {
    /**
     * Shown as the two filter entries and compared with the intent extra; the daily checks
     * elsewhere use contains on the daily text.
     */
    public static final String CATEGORY_TEXT_ALL = "All Current Affairs";
    public static final String CATEGORY_TEXT_DAILY = "Daily GK Updates";

    private DrawerLayout rightDrawerLayout;
    private RecyclerView recyclerView;
    private RecyclerView rightDrawerRecyclerView;
    private ImageView filterIcon;
    /**
     * Null until applyCategoryFromIntent runs with a non-null intent; null is treated the same as
     * all.
     */
    private String category;
    /**
     * Registered in onBindView and removed with the same array in onDestroy.
     */
    private String[] currentAffairEvents = new String[]{"gk_item_added", "no_new_current_affair_added"};
    private SwipeRefreshLayout swipeRefreshLayout;
    private CurrentAffairsEndlessRecyclerViewScrollListener scrollListener;
    /**
     * Formats the text of each day header.
     */
    private DateFormat dateFormat = DateTimeUtils.getDateTimeFormat("EEEE • dd MMM yyyy");
    /**
     * Refilled by LoadCurrentAffairsTask on each load, with only the items and no headers.
     */
    private ArrayList<CurrentAffairData> currentAffairs = new ArrayList<>();

    /**
     * A new intent to this running activity may change the filter: the category is cleared and
     * read again, and the drawer list is rebuilt so its selection shows the new value. The rebuild
     * is skipped while the drawer list has no adapter.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.category != null) {
            this.category = null;
        }
        applyCategoryFromIntent(intent);
        if (rightDrawerRecyclerView != null && rightDrawerRecyclerView.getAdapter() != null) {
            ArrayList<String> items = new ArrayList<>();
            items.add(CATEGORY_TEXT_ALL);
            items.add(CATEGORY_TEXT_DAILY);
            FilterAdapter adapter = new FilterAdapter(getApplicationContext(), items, category);
            adapter.setOnItemClickListener(this);
            rightDrawerRecyclerView.setAdapter(adapter);
        }
        refreshFilterState();
        closeLeftDrawer();
    }

    /**
     * Any extra other than the daily text, including a missing one, selects all; a null intent
     * leaves the category as it was.
     */
    private void applyCategoryFromIntent(Intent intent) {
        if (intent != null) {
            String currentAffairCategory = intent.getStringExtra("category");
            if (CATEGORY_TEXT_DAILY.equals(currentAffairCategory)) {
                this.category = CATEGORY_TEXT_DAILY;
            } else {
                this.category = CATEGORY_TEXT_ALL;
            }
        }
    }

    /**
     * The scroll listener is built with the value setupTabLayout gives at this moment;
     * loadMoreAffairs and the filter drawer later update it through setCategory.
     */
    @Override
    protected void onBindView(ViewGroup parent, Bundle savedInstanceState) {
        getLayoutInflater().inflate(R.layout.content_current_affairs_list, parent);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        scrollListener = new CurrentAffairsEndlessRecyclerViewScrollListener(getApplicationContext(), setupTabLayout());
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(new SimpleHidingScrollListener(this));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        initSwipeLayout(swipeRefreshLayout, this, true);
        MainApp.getInstance().getPubSub().addListeners(this, currentAffairEvents);
        AnalyticsHelper.logView(R.string.ASN_Current_Affair_List_Page);
    }

    /**
     * Reads the category from the launching intent and builds the two-entry filter list with it
     * marked.
     */
    @Override
    protected void onBindRightSideDrawerView(DrawerLayout drawerLayout, ViewGroup parent, Bundle savedInstanceState) {
        getLayoutInflater().inflate(R.layout.drawer_right_current_affairs_list, parent);

        rightDrawerLayout = drawerLayout;

        ArrayList<String> items = new ArrayList<>();
        items.add(CATEGORY_TEXT_ALL);
        items.add(CATEGORY_TEXT_DAILY);

        applyCategoryFromIntent(getIntent());
        FilterAdapter adapter = new FilterAdapter(getApplicationContext(), items, category);
        adapter.setOnItemClickListener(this);

        rightDrawerRecyclerView = (RecyclerView) findViewById(R.id.rd_recyclerView);
        rightDrawerRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rightDrawerRecyclerView.setAdapter(adapter);
    }

    /**
     * Highlights the daily nav item when the daily filter is on, otherwise the all item.
     */
    @Override
    protected int getCurrentUpdatedNavigationId() {
        return buildNavItems() ? R.id.nav_home_daily_gk_updates : R.id.nav_home_all_current_affairs;
    }

    /**
     * True only when the category contains the daily text; a null category gives false.
     */
    private boolean buildNavItems() {
        return category != null
                && category.contains(CATEGORY_TEXT_DAILY);
    }

    /**
     * Each resume reloads the list from the database, asks the scroll listener for more without
     * forcing the latest items, and starts a download of current affairs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new LoadCurrentAffairsTask().execute();
        loadMoreAffairs(false);
        ContentDownloaderService.download(ContentType.CURRENT_AFFAIRS);
    }

    /**
     * Gives the scroll-listener category: "DAILY" for the daily filter, null for all.
     */
    private String setupTabLayout() {
        return buildNavItems() ? "DAILY" : null;
    }

    /**
     * Listeners are removed before super so events stop reaching this activity once it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        MainApp.getInstance().getPubSub().removeListeners(this, currentAffairEvents);
        setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
        super.onDestroy();
    }

    /**
     * The filter icon is a custom action view, so its padding and click listener are set by hand;
     * refreshFilterState comes last because it does nothing until filterIcon exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int margin = (int) (getResources().getDimension(R.dimen.toolbar_icon_vertical_margin));
        int paddingRight = (int) (getResources().getDimension(R.dimen.toolbar_icon_right_margin));
        getMenuInflater().inflate(R.menu.menu_only_filter, menu);

        filterIcon = (ImageView) menu.findItem(R.id.action_filter).getActionView();
        filterIcon.setImageResource(R.drawable.ic_filter);
        filterIcon.setOnClickListener(this);
        filterIcon.setPadding(0, margin, paddingRight, margin);

        refreshFilterState();

        return true;
    }

    /**
     * Home pops a fragment from the back stack if there is one; with an empty stack the base class
     * handles it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ran = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager fm = getSupportFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                    ran = true;
                }
                break;
        }
        return ran ? true : super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_filter: {
                toggleRightDrawer();
                break;
            }
        }
    }

    /**
     * "gk_item_added" reloads the list from the database. The other event only stops the spinner,
     * posted with runOnUiThread so the view is changed on the main thread.
     */
    @Override
    public void onEventReceived(String type, Object data) {
        if ("gk_item_added".equals(type)) {
            new LoadCurrentAffairsTask().execute();
        } else if ("no_new_current_affair_added".equals(type)) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
                }
            });
        }
    }

    /**
     * The title switches to the plain typeface at once so the row looks read. The detail screen
     * gets the item's cursor position and, for the daily filter, the "DAILY" category.
     */
    @Override
    public void onItemClick(View view, int position, CurrentAffairData currentAffairData, CurrentAffairViewHolder currentAffairViewHolder) {
        currentAffairViewHolder.title.setTypeface(Typeface.DEFAULT);
        Intent intent = new Intent(this, CurrentAffairDetailActivity.class);
        intent.putExtra("in_pos", currentAffairData.getCursorPosition());
        if (buildNavItems()) {
            intent.putExtra("category", "DAILY");
        }
        startActivity(intent);
        AnalyticsHelper.logEvent(R.string.AC_Article,
                R.string.AA_OnItemClick,
                currentAffairViewHolder.currentAffairData.getId(), position);
    }

    @Override
    protected boolean hasRightSideNavigationDrawer() {
        return true;
    }

    /**
     * Opens the drawer if it is closed, otherwise closes all drawers, then refreshes the icon and
     * title.
     */
    private void toggleRightDrawer() {
        View drawerView = findViewById(R.id.rd_content_container);
        if (rightDrawerLayout.isDrawerOpen(drawerView)) {
            rightDrawerLayout.closeDrawers();
        } else {
            rightDrawerLayout.openDrawer(drawerView);
        }
        refreshFilterState();
    }

    private void refreshFilterState() {
        // Skipped until the options menu has created the icon, which also holds back the title
        // update.
        if (filterIcon != null) {
            filterIcon.setSelected(category != null && !category.isEmpty());

            updateTitle();
        }
    }

    private void updateTitle() {
        if (category != null && category.contains(CATEGORY_TEXT_DAILY)) {
            setTitle(Utils.getString(R.string.daily_gk_updates));
        } else {
            setTitle(Utils.getString(R.string.all_current_affairs));
        }
    }

    /**
     * Tapping the category already shown only closes the drawer. A new category triggers a
     * database reload and resets the scroll listener's category; for daily it also calls
     * onLoadOldestMore with -1L before the drawer closes.
     */
    @Override
    public void onItemClick(View view, int position, String category) {
        if (category.equals(this.category)) {
            rightDrawerLayout.closeDrawers();
        } else {
            this.category = category;
            new LoadCurrentAffairsTask().execute();
            refreshFilterState();

            String cat = setupTabLayout();

            scrollListener.setCategory(cat);
            if ("DAILY".equals(cat)) {
                scrollListener.onLoadOldestMore(-1L);
            }
            rightDrawerLayout.closeDrawers();
        }
    }

    /**
     * When loadMoreAffairs returns false the spinner is stopped here; otherwise it stays on until
     * a later event or load stops it.
     */
    @Override
    public void onRefresh() {
        if (!loadMoreAffairs(true)) {
            setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
        }
    }

    private boolean loadMoreAffairs(boolean needLatest) {
        // scrollListener is set in onBindView, so a call before that returns false. The category
        // is set again each time to match the current filter.
        if (scrollListener != null) {
            String cat = buildNavItems() ? "DAILY" : null;

            scrollListener.setCategory(cat);

            // The first argument is always true here; needLatest is true only from a
            // pull-to-refresh.
            return scrollListener.loadMore(true, needLatest);
        }

        return false;
    }

    /**
     * Reads the filtered list off the main thread and shows it in onPostExecute; each run clears
     * and refills currentAffairs.
     */
    private class LoadCurrentAffairsTask extends AsyncTask<Void, Void, ArrayList<CurrentAffairListViewData>> {

        @Override
        protected ArrayList<CurrentAffairListViewData> doInBackground(Void... params) {
            String examId = ExamDataHelper.getInstance().getSelectedExamId();
            String langId = ExamDataHelper.getInstance().getSelectedLanguageId();

            List<CurrentAffairData> syncList;
            // Same daily test as buildNavItems, read from the activity's current category.
            boolean isDaily = category != null && category.contains(CATEGORY_TEXT_DAILY);

            if (isDaily) {
                syncList = ContentDatabase.getInstance().getSyncList("t_ca", examId, langId, "DAILY");
            } else {
                syncList = ContentDatabase.getInstance().getSyncList("t_ca", examId, langId);
            }

            ArrayList<CurrentAffairListViewData> dataArrayList = new ArrayList<>();

            // Starts at 0, so the first item gets a header unless it falls on the same day as time
            // 0.
            long lastCreatedDate = 0;

            if (!currentAffairs.isEmpty()) {
                currentAffairs.clear();
            }

            if (CollectionUtils.isNotEmpty(syncList)) {
                for (CurrentAffairData affairData : syncList) {
                    // A header is added whenever an item's day differs from the previous item's;
                    // items created on days A, A, B become header A, item, item, header B, item.
                    if (!DateTimeUtils.isSameDay(lastCreatedDate, affairData.getCreatedAt())) {
                        dataArrayList.add(new CurrentAffairListViewHeaderData(dateFormat.format(affairData.getCreatedAt())));
                    }
                    lastCreatedDate = affairData.getCreatedAt();
                    dataArrayList.add(affairData);
                    currentAffairs.add(affairData);
                }
            }

            return dataArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<CurrentAffairListViewData> data) {
            showAffairs(data);
        }

        protected void showAffairs(ArrayList<CurrentAffairListViewData> data) {
            // With an empty result, the existing adapter is emptied, the progress bar hidden, the
            // no-internet UI shown and the refresh spinner stopped.
            if (isDestroyed() || null == data || data.size() == 0) {
                if (!isDestroyed() && data != null) {
                    if (recyclerView.getAdapter() != null) {
                        ((CurrentAffairAdapter) recyclerView.getAdapter()).swapData(data);
                    }
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                }
                Utils.checkAndShowInternetNotConnectedUI(CurrentAffairListActivity.this, findViewById(R.id.coordinatorLayout));
                setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
            } else {
                // The first non-empty result creates the adapter, wires its clicks and hides the
                // progress bar; later results swap the data into the existing adapter.
                CurrentAffairAdapter adapter = (CurrentAffairAdapter) recyclerView.getAdapter();
                if (adapter == null) {
                    adapter = new CurrentAffairAdapter(recyclerView.getContext(), data);
                    adapter.setOnItemClickListener(CurrentAffairListActivity.this);
                    recyclerView.setAdapter(adapter);

                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                } else {
                    adapter.swapData(data);
                }
                setVisibilityOfSwipeRefreshLayout(swipeRefreshLayout, false);
            }
        }
    }

}
