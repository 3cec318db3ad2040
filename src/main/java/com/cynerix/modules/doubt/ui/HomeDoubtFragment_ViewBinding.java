/*
 * Looks up the tab layout and the pager by id and stores them in the fragment's fields. It keeps
 * the fragment so that unbind can null both fields and then drop its own reference.
 */
package com.cynerix.modules.doubt.ui;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.google.android.material.tabs.TabLayout;

public class HomeDoubtFragment_ViewBinding implements Unbinder {
    public HomeDoubtFragment_ViewBinding(HomeDoubtFragment fragment, View view) {
        fragment.tabs = Utils.findRequiredViewAsType(view, R.id.tabs, "field 'tabs'", TabLayout.class);
        this.target = fragment;
        fragment.pager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'pager'", ViewPager2.class);
    }

    private HomeDoubtFragment target;

    @Override
    public void unbind() {
        target.tabs = null;
        target.pager = null;
        target = null;
    }

}
