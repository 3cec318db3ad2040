/*
 * Binds AskedAnswerBookmarkDoubtFragment's list, pull-to-refresh, empty-state and progress views
 * from an inflated layout, and routes taps on the reload text to the fragment's clickOnReload.
 * Each lookup throws Butter Knife's IllegalStateException, quoting the field description, if the
 * id is missing or the view has the wrong type.
 */
package com.cynerix.modules.doubt.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class AskedAnswerBookmarkDoubtFragment_ViewBinding implements Unbinder {
    public AskedAnswerBookmarkDoubtFragment_ViewBinding(final AskedAnswerBookmarkDoubtFragment target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.emptyViewMessageTitle, "field 'description'", TextView.class);
        target.subDescription = Utils.findRequiredViewAsType(source, R.id.emptyViewMessage, "field 'subDescription'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.reload_view, "field 'reloadView' and method 'clickOnReload'");
        target.reloadView = Utils.castView(view, R.id.reload_view, "field 'reloadView'", TextView.class);
        // The raw view is kept only so unbind can remove its listener later.
        reloadViewRef = view;
        // The debouncing listener drops a tap that arrives before it re-enables itself, so a quick
        // double tap calls clickOnReload once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickOnReload();
            }
        });
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.progressBar = Utils.findRequiredView(source, R.id.doubt_progress_bar, "field 'progressBar'");
    }

    public View reloadViewRef;

    /**
     * Only detaches the reload listener; the fragment's view fields keep their references. Call it
     * once, since reloadViewRef is null afterwards.
     */
    @Override
    public void unbind() {
        reloadViewRef.setOnClickListener(null);
        reloadViewRef = null;
    }
}
