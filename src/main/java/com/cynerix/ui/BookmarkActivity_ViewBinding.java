/*
 * Finds the bookmark screen's toolbar, pager and tab strip in a root view and stores them in the
 * screen, then nulls them on unbind.
 */
package com.cynerix.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class BookmarkActivity_ViewBinding implements Unbinder {
    /**
     * Cleared at the start of unbind, which turns repeated unbind calls into no-ops.
     */
    public BookmarkActivity target;

    public BookmarkActivity_ViewBinding(BookmarkActivity bookmarkActivity, View view) {
        this.target = bookmarkActivity;
        bookmarkActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The pager must be an androidx.viewpager ViewPager, and a ViewPager2 under the same id
        // would make this lookup throw.
        bookmarkActivity.mViewPager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'mViewPager'", ViewPager.class);
        bookmarkActivity.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        BookmarkActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.toolbar = null;
        target.mViewPager = null;
        target.mTabLayout = null;
    }
}
