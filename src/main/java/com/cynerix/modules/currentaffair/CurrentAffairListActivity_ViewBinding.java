/*
 * Assigns the current-affairs list activity's toolbar, swipe-refresh layout, progress bar and
 * recycler view from the root view through required lookups, and nulls them on unbind.
 */
package com.cynerix.modules.currentaffair;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class CurrentAffairListActivity_ViewBinding implements Unbinder {
    public CurrentAffairListActivity target;

    public CurrentAffairListActivity_ViewBinding(CurrentAffairListActivity target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        // progressBar is taken as a plain View, without the type check the other three get.
        target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CurrentAffairListActivity target = this.target;
        // A second unbind throws instead of silently returning as ArticleListActivity's binding
        // does.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so every call after the first reaches the throw above.
        this.target = null;
        target.toolbar = null;
        target.swipeRefreshLayout = null;
        target.progressBar = null;
        target.mRecyclerView = null;
    }
}
