/*
 * Shows three pages of doubt lists, asked, answered and bookmarked, in a ViewPager2 linked to
 * tabs. The pages are DoubtListFragment instances of types 15, 16 and 17. Each fragment also gets
 * the starting tab from the "in_pos" extra and the topic from "topic_data". setupTabs builds the
 * fragments and pager; onNewIntent either rebuilds them or only moves to the new starting tab. Tab
 * selections are tracked, reselecting a tab refreshes its list, and back presses go first to
 * visible fragments that handle them. Feature update events are handled on the main thread while
 * the activity is registered.
 */
package com.cynerix.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.doubt.ui.DoubtListFragment;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.utils.Utils;
import com.cynerix.utils.ApiCallbacks;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.lang.ref.WeakReference;
import java.util.List;

import com.cynerix.app.databinding.ActivityDoubtBinding;
import com.cynerix.analytics.AnalyticsTracker;

public class DoubtActivity extends BaseActivity implements ApiCallbacks.ApiCallback {

    /**
     * The same array is registered in onCreate and unregistered in onDestroy.
     */
    private final String[] updateTaskKeys = {"app_feature_update_task"};
    /**
     * Read from the "in_pos" extra. Bundle.getInt gives 0 when the key is missing.
     */
    private int initialTab = 0;
    private TopicData topicData = null;
    private ActivityDoubtBinding binding;

    /**
     * Filled by setupTabs. refreshCurrentFragment and selectInitialTab rely on these holding the
     * pager's pages.
     */
    private DoubtListFragment askedFragment, answeredFragment, bookmarkedFragment;

    private int getTabTitleRes(int position) {
        // Any position other than 0 or 1 maps to bookmarked, matching the adapter's fallback.
        if (position == 0) return R.string.asked;
        if (position == 1) return R.string.answered;
        return R.string.bookmarked;
    }

    private void setupTabs() {

        // Tab positions 0, 1 and 2 map to list types 15, 16 and 17.
        askedFragment = findOrCreateFragment(0, 15);
        answeredFragment = findOrCreateFragment(1, 16);
        bookmarkedFragment = findOrCreateFragment(2, 17);

        DoubtPagerAdapter adapter = new DoubtPagerAdapter(this, askedFragment, answeredFragment, bookmarkedFragment);
        binding.viewPager.setAdapter(adapter);
        // The pager moves to the starting tab before the mediator attaches and before the listener
        // below is added. Because that selection never reaches the listener, the line after
        // setOffscreenPageLimit logs the starting tab directly.
        binding.viewPager.setCurrentItem(initialTab);
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, this::configureTab).attach();
        // With only three pages, a limit of 3 keeps every page alive beside whichever one is
        // showing.
        binding.viewPager.setOffscreenPageLimit(3);
        AnalyticsTracker.trackEvent("myContent_doubts_subTabClicked", "my_content", Utils.getString(getTabTitleRes(initialTab)), "Doubt");
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the asked fragment is told the new tab position. The other two get no call.
                if (DoubtActivity.this.askedFragment != null) {
                    DoubtActivity.this.askedFragment.onTabChanged(tab.getPosition());
                }
                // The tab text comes from configureTab, so the logged label is the tab's title
                // string.
                AnalyticsTracker.trackEvent("myContent_doubts_subTabClicked", "my_content", tab.getText().toString(), "Doubt");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                refreshCurrentFragment();
            }
        });
    }

    private DoubtListFragment findOrCreateFragment(int position, int type) {
        // The pager restores its fragments under the tag "f" + position after recreation.
        Fragment existing = getSupportFragmentManager().findFragmentByTag("f" + position);
        if (existing instanceof DoubtListFragment) {
            return (DoubtListFragment) existing;
        }
        // A restored fragment keeps the arguments it was first made with. Only a new fragment gets
        // the current starting tab and topic.
        return DoubtListFragment.newInstance(type, initialTab, topicData);
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(getTabTitleRes(position));
    }

    private void refreshCurrentFragment() {
        // Positions 0 and 1 refresh asked and answered. Any other position refreshes bookmarked.
        if(binding.viewPager.getCurrentItem()==0){
            askedFragment.refresh();
        } else if(binding.viewPager.getCurrentItem()==1){
            answeredFragment.refresh();
        } else {
            bookmarkedFragment.refresh();
        }
    }

    private void selectInitialTab() {
        // Missing fragments or pager mean a full rebuild. Otherwise only the page changes and the
        // existing fragments are kept.
        if (askedFragment == null || answeredFragment == null || bookmarkedFragment == null || binding.viewPager == null) {
            setupTabs();
        } else {
            binding.viewPager.setCurrentItem(initialTab);
        }
    }

    @Override
    public int getAnalyticsCategory() {
        // This screen reports analytics category 0.
        return 0;
    }

    @Override
    public void onUpdateTask(String key, Object data) {
        if ("app_feature_update_task".equals(key)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleAppFeatureUpdate();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null && !fragmentList.isEmpty()) {
            // Fragments are checked from last added to first. The first visible BackPressHandler
            // that returns true consumes the press; if none does, the activity's default back
            // handling runs.
            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                Fragment fragment = fragmentList.get(i);
                if (fragment != null && fragment.isVisible() && fragment instanceof BackPressHandler) {
                    if (((BackPressHandler) fragment).onBackPressed()) {
                        return;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDoubtBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        MainApp.getInstance().getEventManager().register(this, updateTaskKeys);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setTitle(getString(R.string.doubts));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getExtras is used without a null check, so the launching intent must carry an extras
        // bundle.
        initialTab = getIntent().getExtras().getInt("in_pos");
        topicData = getIntent().getExtras().getParcelable("topic_data");
        setupTabs();
    }

    @Override
    public void onDestroy() {
        MainApp.getInstance().getEventManager().unregister(this, updateTaskKeys);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        setIntent(newIntent);
        initialTab = newIntent.getExtras().getInt("in_pos");
        // After setIntent, getIntent returns newIntent, so the topic comes from the new extras.
        topicData = getIntent().getParcelableExtra("topic_data");
        selectInitialTab();
    }

    /**
     * Serves the three fragments made by the activity, keeping only weak references to them.
     * createFragment returns whatever each reference still holds, or null once a fragment has been
     * collected.
     */
    public static class DoubtPagerAdapter extends FragmentStateAdapter {
        WeakReference<DoubtListFragment> askedRef;
        WeakReference<DoubtListFragment> answeredRef;
        WeakReference<DoubtListFragment> bookmarkedRef;
        public DoubtPagerAdapter(FragmentActivity fa, DoubtListFragment askedFragment, DoubtListFragment answeredFragment, DoubtListFragment bookmarkedFragment) {
            super(fa);
            askedRef = new WeakReference<>(askedFragment);
            answeredRef = new WeakReference<>(answeredFragment);
            bookmarkedRef = new WeakReference<>(bookmarkedFragment);
        }

        @Override
        public Fragment createFragment(int position) {
            if(position==0){
                // Position 0 is asked, 1 is answered, and any other position falls to bookmarked.
                return (askedRef != null && askedRef.get()!=null) ? askedRef.get() : null;
            } else if(position==1){
                return (answeredRef!=null && answeredRef.get() != null) ? answeredRef.get() : null;
            } else {
                return (bookmarkedRef != null && bookmarkedRef.get() != null) ? bookmarkedRef.get() : null;
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at three, matching the three tab titles and list types.
            return 3;
        }
    }
}
