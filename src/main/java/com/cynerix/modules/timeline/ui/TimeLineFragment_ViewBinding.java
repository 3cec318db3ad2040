/*
 * Binds the views of TimeLineFragment's layout to its fields and sends taps on the reload view and
 * the go-to-top button to onClickView and onClickGoToTop. The constructor must run before the
 * fragment reads any of these fields. unbind clears all of them and detaches both listeners.
 */
package com.cynerix.modules.timeline.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TimeLineFragment_ViewBinding implements Unbinder {
    /**
     * Held so unbind can remove the two click listeners.
     */
    public View reloadViewRef;
    public View goToTopViewRef;
    private TimeLineFragment target;

    public TimeLineFragment_ViewBinding(final TimeLineFragment timeLineFragment, View view) {
        this.target = timeLineFragment;
        timeLineFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        timeLineFragment.refreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        // progress_bar is stored as mShimmerViewContainer, a plain View; description and
        // subDescription come from the emptyViewMessageTitle and emptyViewMessage ids.
        timeLineFragment.mShimmerViewContainer = Utils.findRequiredView(view, R.id.progress_bar, "field 'mShimmerViewContainer'");
        timeLineFragment.thumbnail = Utils.findRequiredViewAsType(view, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
        timeLineFragment.description = Utils.findRequiredViewAsType(view, R.id.emptyViewMessageTitle, "field 'description'", TextView.class);
        timeLineFragment.subDescription = Utils.findRequiredViewAsType(view, R.id.emptyViewMessage, "field 'subDescription'", TextView.class);
        View reloadView = Utils.findRequiredView(view, R.id.reload_view, "field 'reloadView' and method 'onClickView'");
        // The fragment sees the reload view as a TextView; the raw view is kept so its listener
        // can be detached.
        timeLineFragment.reloadView = Utils.castView(reloadView, R.id.reload_view, "field 'reloadView'", TextView.class);
        this.reloadViewRef = reloadView;
        reloadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // f.b.b
            public void doClick(View view) {
                timeLineFragment.onClickView();
            }
        });
        timeLineFragment.errorView = Utils.findRequiredView(view, R.id.error_container, "field 'errorView'");
        timeLineFragment.bottomView = Utils.findRequiredView(view, R.id.bottom_view, "field 'bottomView'");
        // Each tap on this button calls onClickGoToTop through a debouncing listener, so rapid
        // taps produce one call.
        View goToTopButton = Utils.findRequiredView(view, R.id.btn_go_to_top, "field 'goToTopButton' and method 'onClickGoToTop'");
        timeLineFragment.goToTopButton = goToTopButton;
        this.goToTopViewRef = goToTopButton;
        goToTopButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override // f.b.b
            public void doClick(View view) {
                timeLineFragment.onClickGoToTop();
            }
        });
    }

    @Override
    public void unbind() {
        // target is taken and nulled before the fragment's fields are cleared; both listeners are
        // then removed so the views no longer hold the fragment through them.
        TimeLineFragment target = this.target;
        this.target = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.mShimmerViewContainer = null;
        target.thumbnail = null;
        target.description = null;
        target.subDescription = null;
        target.reloadView = null;
        target.errorView = null;
        target.bottomView = null;
        target.goToTopButton = null;
        reloadViewRef.setOnClickListener(null);
        reloadViewRef = null;
        goToTopViewRef.setOnClickListener(null);
        goToTopViewRef = null;
    }
}
