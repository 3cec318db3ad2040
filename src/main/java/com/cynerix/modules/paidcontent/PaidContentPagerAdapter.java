package com.cynerix.modules.paidcontent;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** The course home's tabs: each tab's title and the fragment it shows, in order. */
public class PaidContentPagerAdapter extends FragmentPagerAdapter {

    public static class PagerTab {
        private final String title;
        private final Fragment fragment;

        public PagerTab(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }

    private final List<PagerTab> tabs;

    public PaidContentPagerAdapter(Context context, FragmentManager fragmentManager, List<PagerTab> tabs) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
