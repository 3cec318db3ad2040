/*
 * Feeds a ViewPager with one EPubPageFragment per Page. Each page's file path is resolved through
 * the shared BookHelper, and each page is titled as its position over the total. The fragments map
 * tracks the fragments currently attached, by position, so updateFontSize can reach each of them.
 * instantiateItem fills the map and destroyItem empties it.
 */
package com.cynerix.modules.epubreader;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.cynerix.app.AppConfig;
import com.cynerix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class EPubPagerAdapter extends FragmentStatePagerAdapter {

    private HashMap<Integer, EPubPageFragment> fragments;
    private ArrayList<BookHelper.Page> pages;
    private BookHelper bookHelper;

    public EPubPagerAdapter(FragmentManager fm, ArrayList<BookHelper.Page> pages,
            BookHelper bookHelper) {
        super(fm);
        fragments = new HashMap<>();
        this.pages = pages;
        this.bookHelper = bookHelper;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            BookHelper.Page page = pages.get(position);
            EPubPageFragment epubFragment = EPubPageFragment.getInstance(bookHelper.getCompleteUrl(page), position,
                    (position + 1) + " : " + getCount());
            fragments.put(position, epubFragment);
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        Object item = super.instantiateItem(container, position);
        if (item instanceof EPubPageFragment) {
            fragments.put(position, (EPubPageFragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment epubFragment = null;
        try {
            epubFragment = fragments.get(position);
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
            epubFragment = EPubPageFragment.getInstance("", -30, "ERROR");
        }
        return epubFragment;
    }

    @Override
    public int getCount() {
        // A null page list shows an empty pager.
        return pages == null ? 0 : pages.size();
    }
    
    /**
     * Only fragments still in the map are updated; pages created later pick up the setting in
     * their own onCreateView.
     */
    public void updateFontSize() {
        if(!CollectionUtils.isEmpty(fragments)) {
            for(EPubPageFragment f : fragments.values()) {
                if(null != f) {
                    f.updateFontSize();   
                }
            }
        }
    }
}
