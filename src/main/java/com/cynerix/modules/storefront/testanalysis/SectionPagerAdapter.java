package com.cynerix.modules.storefront.testanalysis;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/** The pages of a test analysis pager: each page's fragment and its tab title, in order. */
public class SectionPagerAdapter extends FragmentStatePagerAdapter {

    public static class SectionPage {
        private final String title;
        private final Fragment fragment;

        public SectionPage(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }

    private final List<SectionPage> pages;

    public SectionPagerAdapter(Context context, FragmentManager fragmentManager, List<SectionPage> pages) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    public String getTabTitle(int position) {
        return pages.get(position).title;
    }

    public Fragment getPage(int position) {
        return pages.get(position).fragment;
    }

    public int getPageCount() {
        return pages.size();
    }

    public Fragment getFragment(int position) {
        return getPage(position);
    }
}
