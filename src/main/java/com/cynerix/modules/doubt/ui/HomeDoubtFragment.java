/*
 * Hosts two doubt feeds, all doubts and my doubts, as tabs over a ViewPager2. onBindView creates
 * both DoubtFragment instances if they are not set, passes them to a pager adapter that returns
 * them by position, links the tabs to the pages, and logs an analytics event for each tab
 * selection. Public methods let the host forward search text, page changes, refreshes and
 * scroll-to-top requests to the feeds, and most of them skip the call while the fragment or pager
 * is null. A saved-state flag marks recreation so that the fragment registers itself with
 * HomeActivity again.
 */
package com.cynerix.modules.doubt.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.home.HomeActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import com.cynerix.analytics.Analytics;
import com.cynerix.modules.basecomponent.BaseFragment;

import java.lang.ref.WeakReference;

public class HomeDoubtFragment extends BaseFragment {
    @BindView(R.id.tabs)
    public TabLayout tabs;
    @BindView(R.id.pager)
    public ViewPager2 pager;

    /**
     * These are set through the setters or created on demand by the ensure methods, and then
     * reused for the pager.
     */
    public DoubtFragment allDoubtFragment;
    public DoubtFragment myDoubtFragment;

    @Override
    public int getLayoutId() {
        return R.layout.home_doubt_fragment;
    }

    public void setMyDoubtFragment(DoubtFragment fragment) {
        this.myDoubtFragment = fragment;
    }

    public void setAllDoubtFragment(DoubtFragment fragment) {
        this.allDoubtFragment = fragment;
    }

    public final int getTabTitle(int position) {
        // Position 0 is titled all doubts, and every other position is titled my doubts.
        return position == 0 ? R.string.all_doubt : R.string.my_doubt;
    }

    public void setSearchQuery(String query) {
        if (allDoubtFragment != null) {
            // The search text filters only the all-doubts feed.
            allDoubtFragment.setFeedFilter(query);
        }
    }

    public final void trackTab(int position) {
        if (position == 0) {
            Analytics.logEvent("ALL_DOUBT");
        } else {
            Analytics.logEvent("MY_DOUBT");
        }
    }

    public void selectPage(int pagePos) {
        if (pager != null) {
            pager.setCurrentItem(pagePos);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getBaseActivity() instanceof HomeActivity) {
            // The flag is written only in onSaveInstanceState, so a fresh creation skips
            // registration. The same check runs again in onBindView.
            if (savedInstanceState != null && savedInstanceState.getBoolean("is_recreated", false)) {
                ((HomeActivity) getBaseActivity()).registerFragment(this);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set on every save, so any instance restored from this state sees true.
        outState.putBoolean("is_recreated", true);
        super.onSaveInstanceState(outState);
    }

    public static class DoubtPagerAdapter extends FragmentStateAdapter {
        /**
         * Weak references mean the adapter itself does not keep the feeds alive. The parent's
         * fields do. createFragment returns null when a reference has been cleared.
         */
        public WeakReference<DoubtFragment> allFragmentRef;
        public WeakReference<DoubtFragment> myFragmentRef;

        public DoubtPagerAdapter(Fragment parent, DoubtFragment allDoubtFragment, DoubtFragment myDoubtFragment) {
            super(parent);
            this.allFragmentRef = new WeakReference<>(allDoubtFragment);
            this.myFragmentRef = new WeakReference<>(myDoubtFragment);
        }

        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                if (allFragmentRef != null && allFragmentRef.get() != null) {
                    return allFragmentRef.get();
                }
            } else {
                if (myFragmentRef != null && myFragmentRef.get() != null) {
                    return myFragmentRef.get();
                }
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // Fixed at two pages, matching the two titles from getTabTitle.
            return 2;
        }
    }

    public final DoubtFragment ensureAllDoubtFragment() {
        if (allDoubtFragment == null) {
            // Created once and kept, so later calls return the same instance.
            allDoubtFragment = DoubtFragment.newInstance(5);
        }
        return allDoubtFragment;
    }

    public final DoubtFragment ensureMyDoubtFragment() {
        if (myDoubtFragment == null) {
            myDoubtFragment = DoubtFragment.newInstance(14);
        }
        return myDoubtFragment;
    }

    public void refreshAllDoubts() {
        if (allDoubtFragment != null) {
            allDoubtFragment.refreshIfStale();
        }
    }

    public void refreshCurrentTab() {
        if (allDoubtFragment != null && pager != null) {
            // Page 0 scrolls the all-doubts feed. Any other page scrolls the my-doubts feed.
            if (pager.getCurrentItem() == 0) {
                allDoubtFragment.scrollToTopSmooth();
            } else {
                myDoubtFragment.scrollToTopSmooth();
            }
        }
    }

    public void reloadAllDoubts() {
        if (allDoubtFragment != null) {
            allDoubtFragment.scrollToTop();
        }
    }

    @Override
    public void onBindView(View view, Bundle savedInstanceState) {
        if (getBaseActivity() instanceof HomeActivity) {
            if (savedInstanceState != null && savedInstanceState.getBoolean("is_recreated", false)) {
                ((HomeActivity) getBaseActivity()).registerFragment(this);
            }
        }

        ButterKnife.bind(this, view);

        // The ensure calls run first so that the adapter is given two non-null feeds.
        HomeDoubtFragment.DoubtPagerAdapter adapter =
                new HomeDoubtFragment.DoubtPagerAdapter(this, ensureAllDoubtFragment(),
                        ensureMyDoubtFragment());
        pager.setAdapter(adapter);

        // The mediator builds one tab per pager page and titles each one through getTabTitle.
        new TabLayoutMediator(tabs, pager,
                (tab, position) -> tab.setText(getTabTitle(position))
        ).attach();

        // No-op transformer: pages switch without animation
        pager.setPageTransformer((page, position) -> {
        });

        // The selection listener is added afterwards and does not report the initial tab, so its
        // event is logged here.
        trackTab(0);

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                trackTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the already-selected tab scrolls that tab's feed back to the top.
                refreshCurrentTab();
            }
        });
    }
}
