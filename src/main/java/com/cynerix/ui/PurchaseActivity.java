/*
 * Shows the purchased content in four tabs: live classes, test series, video courses and e-books.
 * Each tab is a fragment held in a TabPagerAdapter, and a TabLayoutMediator links the pager to the
 * tab strip. Each getter creates its fragment the first time it is called and reuses it after
 * that. The "in_pos" extra picks the first tab both at creation and in onNewIntent. Choosing a tab
 * refreshes that tab's fragment and logs analytics, and the search menu item opens
 * ContentSearchActivity with a tag that matches the current tab.
 */
package com.cynerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.search.content.ContentSearchActivity;
import com.cynerix.modules.search.content.db.content.SearchTags;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.databinding.PurchaseActivityBinding;
import com.cynerix.utils.EventTracker;
import com.cynerix.modules.videos.ui.VideoCourseFragment;
import com.cynerix.modules.storefront.ui.StorefrontEbooksPackageListFragment;
import com.cynerix.modules.storefront.ui.StorefrontPackageListFragment;

public class PurchaseActivity extends BaseActivity {

    public PurchaseActivityBinding binding;
    public String[] tabTitles;
    /**
     * The index order fixes the tab order: 0 live classes, 1 test series, 2 video courses, 3
     * e-books. refreshCurrentFragment casts by this order and getSearchTagForTab maps by it, so
     * reordering the tabs means changing both.
     */
    public TabPagerAdapter.TabItem[] tabItems;

    /**
     * Two tabs use the same VideoCourseFragment class, and the "INTENT_SCREEN_TYPE" argument
     * tells them apart.
     */
    public VideoCourseFragment liveClassFragment;
    /**
     * Each fragment field starts null and is filled by its getter, which then returns the same
     * instance. A second setupViewPager call therefore wraps the same fragments in new tab items.
     */
    public StorefrontEbooksPackageListFragment ebooksFragment;
    public StorefrontPackageListFragment testSeriesFragment;
    public VideoCourseFragment videoCourseFragment;

    /**
     * Always returns zero, and that value is passed to EventTracker as the screen id when a tab is
     * left.
     */
    public int getScreenId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before setupViewPager runs, because it and selectTab both read
        // binding.viewPager and binding.tabLayout.
        binding = PurchaseActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setTitle(getString(R.string.purchased));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupViewPager();
    }

    public final void setupViewPager() {

        // Builds a fresh array of four items on each call, but the getters hand back the cached
        // fragments.
        tabItems = new TabPagerAdapter.TabItem[4];

        tabItems[0] = new TabPagerAdapter.TabItem(getString(R.string.live_class), getLiveClassFragment());
        tabItems[1] = new TabPagerAdapter.TabItem(getString(R.string.test_series), getTestSeriesFragment());
        tabItems[2] = new TabPagerAdapter.TabItem(getString(R.string.video_course), getVideoCourseFragment());
        tabItems[3] = new TabPagerAdapter.TabItem(getString(R.string.ebooks), getEbooksFragment());

        tabTitles = new String[4];

        tabTitles[0] = getString(R.string.live_class);
        tabTitles[1] = getString(R.string.test_series);
        tabTitles[2] = getString(R.string.video_course);
        tabTitles[3] = getString(R.string.ebooks);


        TabPagerAdapter adapter = new TabPagerAdapter(this, tabItems);

        binding.viewPager.setAdapter(adapter);
        // With only four pages, this limit keeps every page around the current one alive, so
        // switching tabs does not rebuild the fragments.
        binding.viewPager.setOffscreenPageLimit(4);
        // The mediator calls configureTab once for each position, so each tab's label comes from
        // tabItems and not from tabTitles.
        TabLayoutMediator tlm = new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) -> configureTab(tab, position));
        tlm.attach();

        // A transparent ripple colour removes the touch ripple on the tabs.
        binding.tabLayout.setTabRippleColorResource(android.R.color.transparent);

        /**
         * in pos will tell the position of the item to be opened
         */
        if (getIntent() != null) {
            // A missing extra gives tab 0. Any value sent must lie in 0 to 3, because selectTab
            // reads tabItems[position].
            selectTab(getIntent().getIntExtra("in_pos", 0));
        }

        // The listener is added after the first selectTab call, so the opening tab is not
        // refreshed or logged here. selectTab logs that one itself.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab layout tells its newest listener first, before the mediator has moved the
                // pager, so the pager is moved here and the selected tab's page is the one refreshed.
                binding.viewPager.setCurrentItem(tab.getPosition());
                refreshCurrentFragment();
            }

            // The value of tab.getPosition() indexes tabItems directly, so it must stay within 0 to 3.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Both events describe the tab being left, not the one being opened. For example,
                // moving from test series to e-books logs position 1 and the test series title.
                EventTracker.trackEvent(PurchaseActivity.this.getBaseActivity(), R.string.AE_MyBookmark_OnPageSelected, getScreenId(), null, tab.getPosition());

                AnalyticsLogger.logEvent("myContent_purchased_subTabClicked", "my_content", tabItems[tab.getPosition()].getTitle(), "Purchased");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Sets the label of the tab at this position to the title held in tabItems at the same index.
     */
    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(tabItems[position].getTitle());
    }

    /**
     * Does nothing until setupViewPager has run. After that it casts the current page's fragment
     * by its position: pages 0 and 2 are both VideoCourseFragment, page 1 is
     * StorefrontPackageListFragment and page 3 is StorefrontEbooksPackageListFragment. A different
     * tab order would make these casts fail.
     */
    public void refreshCurrentFragment() {
        if (binding == null || tabItems == null) {
            return;
        }

        int pos = binding.viewPager.getCurrentItem();

        if (pos == 0 || pos == 2) {
            VideoCourseFragment lectureFragment = (VideoCourseFragment) tabItems[pos].getFragment();
            lectureFragment.refresh();
        } else if (pos == 1) {
            StorefrontPackageListFragment fragment = (StorefrontPackageListFragment) tabItems[pos].getFragment();
            fragment.refresh();
        } else if (pos == 3) {
            StorefrontEbooksPackageListFragment fragment = (StorefrontEbooksPackageListFragment) tabItems[pos].getFragment();
            fragment.refresh();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent means later getIntent calls see these extras and not the ones the
        // activity was started with. A missing "in_pos" goes to tab 0.
        setIntent(intent);
        selectTab(intent.getIntExtra("in_pos", 0));
    }

    /**
     * Builds the tabs first if they do not exist yet. setupViewPager sets tabItems before it calls
     * back into this method, so the call does not repeat. The position must be within 0 to 3.
     */
    public final void selectTab(int position) {
        if (tabItems == null) {
            setupViewPager();
        }

        if (binding != null) {
            binding.viewPager.setCurrentItem(position);
            // The pager tells its pages nothing, so the page opened is told it is shown: it loads its list as it starts.
            tabItems[position].getFragment().setUserVisibleHint(true);
            // Logged with the source "homepage", unlike the listener's "Purchased", so the two can
            // be told apart: one is opening by position and the other is a tab click.
            AnalyticsLogger.logEvent("myContent_purchased_subTabClicked", "my_content", tabItems[position].getTitle(), "homepage");
        }
    }

    /**
     * Each call attaches a new Bundle with "INTENT_SCREEN_TYPE" set to true, which replaces any
     * arguments set earlier on the cached fragment.
     */
    public final VideoCourseFragment getLiveClassFragment() {
        if (liveClassFragment == null) {
            liveClassFragment = new VideoCourseFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("INTENT_SCREEN_TYPE", true);
        liveClassFragment.setArguments(bundle);
        return liveClassFragment;
    }

    public final StorefrontPackageListFragment getTestSeriesFragment() {
        if (testSeriesFragment == null) {
            testSeriesFragment = new StorefrontPackageListFragment();
        }
        return testSeriesFragment;
    }

    /**
     * Same as getLiveClassFragment, except the flag is false, which makes this VideoCourseFragment
     * the video course tab.
     */
    public final VideoCourseFragment getVideoCourseFragment() {
        if (videoCourseFragment == null) {
            videoCourseFragment = new VideoCourseFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("INTENT_SCREEN_TYPE", false);
        videoCourseFragment.setArguments(bundle);

        return videoCourseFragment;
    }

    public final StorefrontEbooksPackageListFragment getEbooksFragment() {
        if (ebooksFragment == null) {
            ebooksFragment = new StorefrontEbooksPackageListFragment();
        }
        return ebooksFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_purchase_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            Intent intent = new Intent(this, ContentSearchActivity.class);

            // The tag is null only when the current page is outside 0 to 3. In that case the
            // search screen opens with no preselected tag and nothing is logged.
            SearchTags tag = getSearchTagForTab(binding.viewPager.getCurrentItem());
            if (tag != null) {
                AnalyticsLogger.logSearch(tag.getDisplayName());
                intent.putExtra("selectedTagId", tag.getId());
            }

            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a tab index to its search tag in tabItems order. For example, index 2 gives VIDEOS, and
     * any index outside 0 to 3 gives null.
     */
    public final SearchTags getSearchTagForTab(int index) {
        SearchTags tag = null;
        switch (index) {
            case 0:
                tag = SearchTags.ONLINE_LIVE_CLASSES;
                break;

            case 1:
                tag = SearchTags.TEST_SERIES;
                break;

            case 2:
                tag = SearchTags.VIDEOS;
                break;

            case 3:
                tag = SearchTags.EBOOKS;
                break;
        }
        return tag;
    }
}
