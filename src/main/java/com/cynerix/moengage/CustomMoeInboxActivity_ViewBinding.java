/*
 * Finds the inbox screen's toolbar, list, app bar and frame layout inside a root view and writes
 * them into that screen's fields. Unbind later sets those fields back to null.
 */
package com.cynerix.moengage;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.google.android.material.appbar.AppBarLayout;

import butterknife.internal.Utils;

public class CustomMoeInboxActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can reach the screen. It is cleared on the first unbind, so any later call
     * returns at once.
     */
    public CustomMoeInboxActivity target;

    public CustomMoeInboxActivity_ViewBinding(CustomMoeInboxActivity customMoeInboxActivity, View view) {
        this.target = customMoeInboxActivity;
        // Each lookup throws if the id is missing or names a view of another type, and a throw
        // partway leaves the earlier fields already set.
        customMoeInboxActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        customMoeInboxActivity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        customMoeInboxActivity.appBarLayout = Utils.findRequiredViewAsType(view, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        customMoeInboxActivity.frameLayout = Utils.findRequiredViewAsType(view, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        CustomMoeInboxActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.toolbar = null;
        target.recyclerView = null;
        target.appBarLayout = null;
        target.frameLayout = null;
    }
}
