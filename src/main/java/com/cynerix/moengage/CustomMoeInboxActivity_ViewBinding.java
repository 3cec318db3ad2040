package com.cynerix.moengage;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.google.android.material.appbar.AppBarLayout;

import f.b.c_2;

/**
 * Binds the inbox activity's toolbar, list, app bar and frame from the inflated view by id. Each
 * id must exist in the layout as the matching widget type.
 */
public class CustomMoeInboxActivity_ViewBinding implements Unbinder {
    public CustomMoeInboxActivity target;

    public CustomMoeInboxActivity_ViewBinding(CustomMoeInboxActivity customMoeInboxActivity, View view) {
        this.target = customMoeInboxActivity;
        customMoeInboxActivity.toolbar = c_2.c(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        customMoeInboxActivity.recyclerView = c_2.c(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        customMoeInboxActivity.appBarLayout = c_2.c(view, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        customMoeInboxActivity.frameLayout = c_2.c(view, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
    }
}
