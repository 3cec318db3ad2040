/*
 * Binds the doubt screen's toolbar, pager and tabs from a root view into the screen's fields and
 * nulls them when unbound.
 */
package com.cynerix.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class DoubtActivity_ViewBinding implements Unbinder {
    public DoubtActivity target;

    public DoubtActivity_ViewBinding(DoubtActivity doubtActivity, View view) {
        this.target = doubtActivity;
        doubtActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Here the pager id must resolve to a ViewPager2, not the older ViewPager type bound under
        // the same id in the other screens.
        doubtActivity.pager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'pager'", ViewPager2.class);
        doubtActivity.tabs = Utils.findRequiredViewAsType(view, R.id.tabs, "field 'tabs'", TabLayout.class);
    }

    @Override
    public void unbind() {
        DoubtActivity target = this.target;
        if (target == null) {
            return;
        }
        // Clearing target before the fields means a second unbind sees null and returns.
        this.target = null;
        target.toolbar = null;
        target.pager = null;
        target.tabs = null;
    }
}
