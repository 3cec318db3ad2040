/*
 * Feeds a ViewPager a fixed array of pages, each a tab title paired with the fragment shown under
 * it; a position indexes the array for both.
 */
package com.cynerix.modules.home;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class HomePagerAdapter extends FragmentPagerAdapter {

    private Page[] pages;

    public HomePagerAdapter(
            Context context,
            FragmentManager fm,
            Page[] pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position].getFragment();
    }

    @Override
    public int getCount() {
        // A null array counts as zero pages, so no position is ever asked for.
        return pages == null? 0 : pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages[position].getTitle();
    }

    /**
     * Immutable pairing of a tab title and its fragment.
     */
    public static class Page {
        private String title;
        private Fragment fragment;

        public Page(String title, Fragment fragment) {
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


}
