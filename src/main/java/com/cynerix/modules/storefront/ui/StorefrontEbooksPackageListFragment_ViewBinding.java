/*
 * Looks up the fragment's four views by id in its inflated layout, casts each one to its field
 * type and assigns it to the matching field; unbind later sets those fields back to null.
 * findRequiredViewAsType fails at bind time if an id is missing or its view has another type, so
 * the layout must contain all four ids.
 */
package com.cynerix.modules.storefront.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class StorefrontEbooksPackageListFragment_ViewBinding implements Unbinder {
    private StorefrontEbooksPackageListFragment target;
    public StorefrontEbooksPackageListFragment_ViewBinding(StorefrontEbooksPackageListFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.emptyViewContainer, "field 'frameLayout'", FrameLayout.class);
        target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    /**
     * Clears the fragment's view references so the destroyed view hierarchy can be released.
     */
    @Override
    public void unbind() {
        StorefrontEbooksPackageListFragment target = this.target;
        // Because the target is cleared just below, a second call returns here and does nothing.
        if (target == null) return;
        this.target = null;

        target.mRecyclerView = null;
        target.frameLayout = null;
        target.progressBar = null;
        target.refreshLayout = null;
    }
}
