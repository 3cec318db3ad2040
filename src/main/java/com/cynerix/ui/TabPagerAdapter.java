package com.cynerix.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/** The pages of a ViewPager2 with tabs: each tab's title and the fragment it shows, in order. */
public class TabPagerAdapter extends FragmentStateAdapter {

    public static class TabItem {
        private final String title;
        private final Fragment fragment;

        public TabItem(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        public String getTitle() {
            return title;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }

    private final TabItem[] tabItems;

    public TabPagerAdapter(FragmentActivity activity, TabItem[] tabItems) {
        super(activity);
        this.tabItems = tabItems;
        // After the activity is recreated the pager shows the pages it restored (tagged "f" +
        // position), so those replace the new, never attached fragments in the tab items.
        for (int i = 0; i < tabItems.length; i++) {
            Fragment restored = activity.getSupportFragmentManager().findFragmentByTag("f" + i);
            if (restored != null && restored.getClass() == tabItems[i].getFragment().getClass()) {
                tabItems[i] = new TabItem(tabItems[i].getTitle(), restored);
            }
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return tabItems[position].getFragment();
    }

    @Override
    public int getItemCount() {
        return tabItems.length;
    }
}
