package com.cynerix.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.google.android.material.tabs.TabLayout;

import f.b.c_2;

public class DoubtActivity_ViewBinding implements Unbinder {
    public DoubtActivity target;

    /**
     * These are the same ids as the other tabbed screens, but here pager must be a ViewPager2, not
     * a ViewPager.
     */
    public DoubtActivity_ViewBinding(DoubtActivity doubtActivity, View view) {
        this.target = doubtActivity;
        doubtActivity.toolbar = c_2.c(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        doubtActivity.pager = c_2.c(view, R.id.pager, "field 'pager'", ViewPager2.class);
        doubtActivity.tabs = c_2.c(view, R.id.tabs, "field 'tabs'", TabLayout.class);
    }
}
