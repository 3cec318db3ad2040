/*
 * Puts the views of a ProductListActivity layout into the activity's fields and sends taps on the
 * filter view to the activity's onFilterClick. The constructor does every lookup against the
 * source view, so it must run before the activity reads those fields. unbind() undoes this: it
 * clears each field and the filter listener, and it may be called once per binding.
 */
package com.cynerix.modules.nativestore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.google.android.material.appbar.AppBarLayout;

public class ProductListActivity_ViewBinding implements Unbinder {
    /**
     * Held so unbind() can reach the activity. It becomes null after the first unbind(), which is
     * how a repeat call is detected.
     */
    public ProductListActivity target;
    /**
     * The same view that is stored in target.filterView, kept here so unbind() can remove its
     * listener after that field is cleared.
     */
    public View filterClickView;

    public ProductListActivity_ViewBinding(final ProductListActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the ID is absent from source or the view is
        // not of the given class. The quoted text names the field in that message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ContentLoadingProgressBar.class);
        View view;
        // The filter view is both a field and a click source, so it is fetched once untyped, then
        // cast, then given the listener.
        view = Utils.findRequiredView(source, R.id.filter_view, "field 'filterView' and method 'onFilterClick'");
        target.filterView = Utils.castView(view, R.id.filter_view, "field 'filterView'", ViewGroup.class);
        filterClickView = view;
        // The debouncing listener drops clicks that come before its posted re-enable runs, so a
        // quick double tap calls onFilterClick once. The anonymous class captures target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterClick();
            }
        });
        target.filterImage = Utils.findRequiredViewAsType(source, R.id.filter_image, "field 'filterImage'", ImageView.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
        // This ID comes from another package's R class, not the app's.
        target.scrollView = Utils.findRequiredViewAsType(source, com.razorpay.R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbarSubTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_sub_title, "field 'toolbarSubTitle'", TextView.class);
        target.filterProgressBar = Utils.findRequiredViewAsType(source, R.id.filter_progress_bar, "field 'filterProgressBar'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ProductListActivity target = this.target;
        // this.target is cleared before the fields, so a second unbind() fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.toolbar = null;
        target.appBarLayout = null;
        target.frameLayout = null;
        target.progressBar = null;
        target.filterView = null;
        target.filterImage = null;
        target.linearLayout = null;
        target.scrollView = null;
        target.toolbarTitle = null;
        target.toolbarSubTitle = null;
        target.filterProgressBar = null;

        // Without this, the view's listener would keep the activity reachable through its captured
        // target.
        filterClickView.setOnClickListener(null);
        filterClickView = null;
    }
}
