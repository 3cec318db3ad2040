/*
 * Lists the user's downloaded content in five tabs: quizzes, videos, ebooks, magazines and
 * capsules. Each tab fragment gets the same kind of argument bundle from createArguments. onCreate
 * inflates the binding, registers for dispatcher events and calls setupViewPager. setupViewPager
 * fills tabItems, attaches the pager and tab strip, and opens the tab from "in_pos". selectTab
 * swallows any exception, so a bad position leaves the current tab as it was. Reselecting a tab
 * runs reloadCurrentTab, which calls the fragment at that index through a fixed cast.
 */
package com.cynerix.ui;

import android.content.Intent;
import android.os.Bundle;

import com.cynerix.analytics.AnalyticsTracker;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.downloadEbooks.ui.packageEbooks.PackageEBooksDownloadFragment;
import com.cynerix.modules.downloadVideos.ui.packageVideos.PackageVideoDownloadFragment;
import com.cynerix.modules.quiz.list.QuizListFragment;
import com.cynerix.modules.magazine.MagazineListFragment;
import com.cynerix.modules.capsule.CapsuleListFragment;
import com.cynerix.utils.EventDispatcher;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import com.cynerix.app.databinding.ActivityDownloadBinding;

import com.cynerix.analytics.Analytics;

public class DownloadActivity extends BaseActivity implements EventDispatcher.EventListener {
    /**
     * Set in onCreate, and setupViewPager and reloadCurrentTab rely on it from then on.
     */
    public ActivityDownloadBinding binding;
    private QuizListFragment quizzesFragment;
    private MagazineListFragment magazinesFragment;
    private PackageVideoDownloadFragment videosFragment;
    private PackageEBooksDownloadFragment ebooksFragment;
    private CapsuleListFragment capsulesFragment;
    private TabPagerAdapter.TabItem[] tabItems;
    /**
     * The same array is given to register and unregister, so the pair matches.
     */
    private final String[] taskKeys = new String[]{"app_feature_update_task"};

    /**
     * Builds a new bundle on each call, so no two fragments share one, with "in_is_downloads" set
     * to true and "en_pr" set to false.
     */
    private Bundle createArguments() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("in_is_downloads", true);
        bundle.putBoolean("en_pr", false);
        return bundle;
    }
    /**
     * Creates the fragment once but gives it a new argument bundle on every call; the other
     * download getters follow the same pattern.
     */
    private CapsuleListFragment getCapsuleListFragment() {
        if (capsulesFragment == null) capsulesFragment = new CapsuleListFragment();
        capsulesFragment.setArguments(createArguments());
        return capsulesFragment;
    }

    private MagazineListFragment getMagazineListFragment() {
        if (magazinesFragment == null) magazinesFragment = new MagazineListFragment();
        magazinesFragment.setArguments(createArguments());
        return magazinesFragment;
    }

    private PackageEBooksDownloadFragment getEbooksFragment() {
        if (ebooksFragment == null) ebooksFragment = new PackageEBooksDownloadFragment();
        ebooksFragment.setArguments(createArguments());
        return ebooksFragment;
    }

    private QuizListFragment getQuizzesFragment() {
        if(quizzesFragment == null) quizzesFragment = new QuizListFragment();
        quizzesFragment.setArguments(createArguments());
        return quizzesFragment;
    }


    private void setupViewPager() {

        // Index order is 0 quizzes, 1 videos, 2 ebooks, 3 magazines, 4 capsules. The casts in
        // reloadCurrentTab assume exactly this order.
        tabItems = new TabPagerAdapter.TabItem[]{
                new TabPagerAdapter.TabItem(getString(R.string.quizzes_space),getQuizzesFragment()),
                new TabPagerAdapter.TabItem(getString(R.string.videos_space),getVideosFragment()),
                new TabPagerAdapter.TabItem(getString(R.string.ebooks),getEbooksFragment()),
                new TabPagerAdapter.TabItem(getString(R.string.magazines_space),getMagazineListFragment()),
                new TabPagerAdapter.TabItem(getString(R.string.capsules_space),getCapsuleListFragment())

        };

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this,tabItems);
        binding.viewPager.setAdapter(pagerAdapter);
        // With five pages, a limit of 5 is more than the four neighbours any page can have, so no
        // page is destroyed while the user swipes.
        binding.viewPager.setOffscreenPageLimit(5);

        // Setup tabs
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> configureTab(tab, position)).attach();

        // Set the ripple color of tabs to transparent
        binding.tabLayout.setTabRippleColorResource(android.R.color.transparent);

        // tab.getPosition() is used as an index into tabItems here, so it must fall within 0 to 4.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Logs the selected tab's zero-based position, then its title with the source
                // "Downloads".
                AnalyticsTracker.trackEvent(getAnalyticsContext(), R.string.AE_Downloaded_OnPageSelected, getAnalyticsCategory(),null,tab.getPosition());
                Analytics.logEvent("myContent_downloads_subTabClicked","my_content",tabItems[tab.getPosition()].getTitle(),"Downloads");


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                reloadCurrentTab();
            }
        });

        // A missing "in_pos" extra opens the first tab, index 0.
        if (getIntent() != null) {
            selectTab(getIntent().getIntExtra("in_pos", 0));
        }
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(tabItems[position].getTitle());
    }

    private PackageVideoDownloadFragment getVideosFragment() {
        if (videosFragment == null) videosFragment = new PackageVideoDownloadFragment();
        videosFragment.setArguments(createArguments());
        return videosFragment;
    }

    /**
     * Runs on start and on each new intent, logging with the source "homepage".
     */
    private void selectTab(int position) {
        // Any exception here, including an "in_pos" outside 0 to 4, is caught, and the tab is left
        // unchanged. The stack trace is printed only in a debug build.
        try {
            if (tabItems == null)
                setupViewPager();

            if (binding != null) {
                binding.viewPager.setCurrentItem(position);
                Analytics.logEvent("myContent_downloads_subTabClicked","my_content",tabItems[position].getTitle(),"homepage");


            }
        }catch (Exception e){
            if(AppConfig.isDebugBuild())
                e.printStackTrace();

        }
    }

    @Override
    public void onEvent(String type, Object value) {
        // Reacts only to the registered key and ignores the value. The handling is posted to the
        // main thread because it touches the UI.
        if ("app_feature_update_task".equals(type)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleAppFeatureUpdate();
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

        // Each branch casts without checking the type, so the type cast at each index must stay
        // the same as the type placed there in setupViewPager. The video and ebook tabs scroll to
        // the top instead of calling onTabReselected.
        int currentItem = binding.viewPager.getCurrentItem();
        if (currentItem == 0) {
            ((QuizListFragment) tabItems[currentItem].getFragment()).onTabReselected();
        } else if (currentItem == 1) {
            ((PackageVideoDownloadFragment) tabItems[currentItem].getFragment()).scrollToTop();
        } else if (currentItem == 2) {
            ((PackageEBooksDownloadFragment) tabItems[currentItem].getFragment()).scrollToTop();
        } else if (currentItem == 3) {
            ((MagazineListFragment) tabItems[currentItem].getFragment()).onTabReselected();
        } else if (currentItem == 4) {
            ((CapsuleListFragment) tabItems[currentItem].getFragment()).onTabReselected();
        }

    }

    @Override
    public int getAnalyticsCategory() {
        return R.string.AC_None;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDownloadBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        MainApp.getInstance().getEventDispatcher().register(this,taskKeys);
        // Here the pager is built before the toolbar is set up, and nothing in setupViewPager uses
        // the action bar.
        setupViewPager();
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setTitle(getString(R.string.downloads));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        // Removes this listener before super tears the activity down.
        MainApp.getInstance().getEventDispatcher().unregister(this,taskKeys);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent first makes getIntent return this one if setupViewPager ever runs
        // again.
        setIntent(intent);
        selectTab(intent.getIntExtra("in_pos", 0));
    }
}
