package com.cynerix.modules.currentaffair;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;

import f.b.c_2;

/**
 * Assigns the activity's toolbar, swipe-refresh layout, progress bar and RecyclerView from source
 * by id.
 */
public class CurrentAffairListActivity_ViewBinding implements Unbinder {
    public CurrentAffairListActivity target;

    public CurrentAffairListActivity_ViewBinding(CurrentAffairListActivity target, View source) {
        this.target = target;
        target.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.swipeRefreshLayout = c_2.c(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        // progressBar is bound with no class argument, unlike the other fields.
        target.progressBar = c_2.a(source, R.id.progressBar, "field 'progressBar'");
        target.mRecyclerView = c_2.c(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }
}
