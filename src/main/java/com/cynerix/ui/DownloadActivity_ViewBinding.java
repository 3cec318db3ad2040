/*
 * Binds the download screen's toolbar, view pager and tab layout from a root view, in the same
 * shape as the other screen bindings, and releases them on unbind.
 */
package com.cynerix.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class DownloadActivity_ViewBinding implements Unbinder {
    public DownloadActivity target;

    /**
     * All three lookups are required, so a layout without the toolbar, pager or tabs id makes
     * construction throw.
     */
    public DownloadActivity_ViewBinding(DownloadActivity downloadActivity, View view) {
        this.target = downloadActivity;
        downloadActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        downloadActivity.mViewPager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'mViewPager'", ViewPager.class);
        downloadActivity.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        // Read into a local so the early return covers a binding that was already unbound.
        DownloadActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.toolbar = null;
        target.mViewPager = null;
        target.mTabLayout = null;
    }
}
