/*
 * Shows the user's bookmarks as five swipeable tabs: questions, current affairs, job alerts,
 * articles and videos. onCreate inflates the binding, registers for dispatcher events and calls
 * setupViewPager. setupViewPager builds tabItems, wires the pager, the tab strip and the selection
 * listener, then opens the tab given by the "in_pos" extra. tabItems is shared by configureTab,
 * the listener, selectTab and reloadCurrentTab, so its order fixes what each index means.
 * Reselecting a tab calls that tab fragment's onTabReselected.
 */
package com.cynerix.ui;

import android.content.Intent;
import android.os.Bundle;

import com.cynerix.analytics.AnalyticsTracker;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.bookmark.quiz.QuizBookmarkListFragment;
import com.cynerix.modules.youtubevideos.YoutubeVideosListFragment;
import com.cynerix.utils.EventDispatcher;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import com.cynerix.modules.bookmark.ArticleListBookmarkFragment;
import com.cynerix.modules.bookmark.CurrentAffairBookmarkListFragment;
import com.cynerix.modules.bookmark.JobAlertListBookmarkFragment;

import com.cynerix.app.databinding.ActivityBookmarkBinding;

import com.cynerix.analytics.Analytics;

public class BookmarkActivity extends BaseActivity implements EventDispatcher.EventListener {

    /**
     * Passed unchanged to both register in onCreate and unregister in onDestroy, so the two calls
     * name the same keys; onEvent acts only on this one key.
     */
    private final String[] taskKeys = new String[]{"app_feature_update_task"};
    /**
     * Stays null until setupViewPager fills it, and selectTab checks for that; every index lookup
     * into it assumes a position from 0 to 4.
     */
    private TabPagerAdapter.TabItem[] tabItems;
    private ActivityBookmarkBinding binding;
    /**
     * Each fragment is created once by its getter and kept here, so each tab holds a single
     * instance.
     */
    private YoutubeVideosListFragment videosFragment;
    private QuizBookmarkListFragment questionsFragment;
    private CurrentAffairBookmarkListFragment currentAffairsFragment;
    private JobAlertListBookmarkFragment jobAlertsFragment;
    private ArticleListBookmarkFragment articlesFragment;

    @Override
    public int getAnalyticsCategory() {
        return 0;
    }

    /**
     * Builds the fragment on first call and returns the cached one after that.
     */
    private ArticleListBookmarkFragment getArticlesFragment() {
        if (articlesFragment == null) articlesFragment = new ArticleListBookmarkFragment();
        return articlesFragment;
    }

    private CurrentAffairBookmarkListFragment getCurrentAffairsFragment() {
        if (currentAffairsFragment == null)
            currentAffairsFragment = new CurrentAffairBookmarkListFragment();
        return currentAffairsFragment;
    }

    private JobAlertListBookmarkFragment getJobAlertsFragment() {
        if (jobAlertsFragment == null) jobAlertsFragment = new JobAlertListBookmarkFragment();
        return jobAlertsFragment;
    }

    private QuizBookmarkListFragment getQuestionsFragment() {
        if (questionsFragment == null) questionsFragment = new QuizBookmarkListFragment();
        return questionsFragment;
    }

    /**
     * Unlike the other getters, this sets a new argument bundle on every call: show only
     * bookmarked videos, and show no loader.
     */
    private YoutubeVideosListFragment getVideosFragment() {
        if (videosFragment == null) videosFragment = new YoutubeVideosListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_only_bookmarked", true);
        bundle.putBoolean("SHOW_LOADER", false);

        videosFragment.setArguments(bundle);
        return videosFragment;
    }


    private void setupViewPager() {
        // Position in this array is the tab index: 0 questions, 1 current affairs, 2 job alerts, 3
        // articles, 4 videos; reloadCurrentTab checks the same order.
        tabItems = new TabPagerAdapter.TabItem[]{
                new TabPagerAdapter.TabItem(getString(R.string.questions), getQuestionsFragment()),
                new TabPagerAdapter.TabItem(getString(R.string.current_affairs), getCurrentAffairsFragment()),
                new TabPagerAdapter.TabItem(getString(R.string.job_alerts), getJobAlertsFragment()),
                new TabPagerAdapter.TabItem(getString(R.string.articles), getArticlesFragment()),
                new TabPagerAdapter.TabItem(getString(R.string.videos),getVideosFragment()),
        };

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, tabItems);
        binding.viewPager.setAdapter(pagerAdapter);
        // Five pages have at most four neighbours, so a limit of 6 keeps every page alive once it
        // has been created.
        binding.viewPager.setOffscreenPageLimit(6);

        // Setup tabs
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> configureTab(tab, position)).attach();

        // Set the ripple color of tabs to transparent
        binding.tabLayout.setTabRippleColorResource(android.R.color.transparent);

        // tab.getPosition() is used as an index into tabItems here, so it must fall within 0 to 4.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Sends the zero-based position of the selected tab as the event value.
                AnalyticsTracker.trackEvent(getAnalyticsContext(), R.string.AE_MyBookmark_OnPageSelected, getAnalyticsCategory(), null, tab.getPosition());
                Analytics.logEvent("myContent_bookmarks_subTabClicked","my_content",tabItems[tab.getPosition()].getTitle(),"Bookmarks");


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // A tap on the tab that is already selected is passed to its fragment.
                reloadCurrentTab();
            }
        });

        // With no "in_pos" extra the first tab (0) opens. tabItems is already assigned at this
        // point, so selectTab does not call setupViewPager again.
        if (getIntent() != null) {
            selectTab(getIntent().getIntExtra("in_pos", 0));
        }
    }

    /**
     * Called by TabLayoutMediator for each position when it attaches, to label that tab from
     * tabItems.
     */
    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(tabItems[position].getTitle());
    }

    /**
     * Builds the pager first if that has not happened yet. It logs with the source "homepage",
     * while taps inside the activity log "Bookmarks".
     */
    private void selectTab(int position) {

        if (tabItems == null)
            setupViewPager();

        if (binding != null) {
            binding.viewPager.setCurrentItem(position);
            Analytics.logEvent("myContent_bookmarks_subTabClicked","my_content",tabItems[position].getTitle(),"homepage");

        }
    }

    @Override
    public void onEvent(String type, Object value) {
        // The event value is ignored. runOnUiThread runs the update on the main thread, whichever
        // thread the dispatcher calls from.
        if ("app_feature_update_task".equals(type)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onProfileUpdateCallBack();
                }
            });
        }
    }

    /**
     * Notifies the fragment of the current tab that its tab was reselected.
     */
    public void reloadCurrentTab() {
        if (binding == null)
            return;

        // Each branch checks the fragment's type before casting, so a fragment of another type at
        // that index is skipped without error.
        int currentItem = binding.viewPager.getCurrentItem();
        if (currentItem == 0) {
            if (tabItems[currentItem].getFragment() instanceof QuizBookmarkListFragment) {
                ((QuizBookmarkListFragment) tabItems[currentItem].getFragment()).onTabReselected();
            }
        } else if (currentItem == 1) {
            if (tabItems[currentItem].getFragment() instanceof CurrentAffairBookmarkListFragment) {
                ((CurrentAffairBookmarkListFragment) tabItems[currentItem].getFragment()).onTabReselected();
            }
        } else if (currentItem == 2) {
            if (tabItems[currentItem].getFragment() instanceof JobAlertListBookmarkFragment) {
               ((JobAlertListBookmarkFragment) tabItems[currentItem].getFragment()).onTabReselected();
            }
        } else if (currentItem == 3) {
            if (tabItems[currentItem].getFragment() instanceof ArticleListBookmarkFragment) {
                ((ArticleListBookmarkFragment) tabItems[currentItem].getFragment()).onTabReselected();
            }
        } else if (currentItem == 4) {
            if (tabItems[currentItem].getFragment() instanceof YoutubeVideosListFragment) {
                ((YoutubeVideosListFragment) tabItems[currentItem].getFragment()).onTabReselected();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupViewPager, which reads the pager and the tab layout
        // from it.
        binding = ActivityBookmarkBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Paired with the unregister call in onDestroy.
        MainApp.getInstance().getEventDispatcher().register(this,taskKeys);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setTitle(getString(R.string.bookmarks));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupViewPager();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the activity is torn down, so events stop reaching it.
        MainApp.getInstance().getEventDispatcher().unregister(this, taskKeys);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newer intent and its
        // "in_pos".
        setIntent(intent);
        selectTab(intent.getIntExtra("in_pos", 0));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag is written before super, so it goes into the saved state with the rest.
        outState.putBoolean("is_recreated", true);
        super.onSaveInstanceState(outState);
    }
}
