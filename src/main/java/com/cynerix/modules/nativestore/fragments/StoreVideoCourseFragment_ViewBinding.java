/*
 * Finds the course list, the toolbar arrow and text, and the loading, empty, retry and
 * no-connection views of a video course screen, and stores them on the fragment. It wires four
 * click sources to fragment methods: the course detail area calls onOuterClick, the subject
 * selector calls onClick, and the retry view calls reloadClick. Everything happens in the
 * constructor, in a fixed order of lookups.
 */
package com.cynerix.modules.nativestore.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StoreVideoCourseFragment_ViewBinding implements Unbinder {
    /**
     * The source must contain every id listed here. The first missing id throws and ends the
     * constructor, so any field after it stays unassigned.
     */
    public StoreVideoCourseFragment_ViewBinding(StoreVideoCourseFragment target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.toolBarTitleArrow = Utils.findRequiredViewAsType(source, R.id.toolbar_title_arrow, "field 'toolBarTitleArrow'", ImageView.class);
        target.toolbarTitleText = Utils.findRequiredViewAsType(source, R.id.toolbar_sub_text, "field 'toolbarTitleText'", TextView.class);
        View view;
        // The fragment and this binding hold the same view object, typed only as View, so no cast
        // is done.
        view = Utils.findRequiredView(source, R.id.course_detail_lll, "field 'courseDetailLinearLayout' and method 'onOuterClick'");
        target.courseDetailLinearLayout = view;
        this.courseDetailLinearLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onOuterClick();
            }
        });
        target.emptyContainer = Utils.findRequiredViewAsType(source, R.id.emptyContainer, "field 'emptyContainer'", FrameLayout.class);
        // onClick takes no View argument, so the fragment cannot tell which view was clicked; only
        // subject_selector reaches it.
        view = Utils.findRequiredView(source, R.id.subject_selector, "field 'subjectSelector' and method 'onClick'");
        target.subjectSelector = view;
        this.subjectSelector = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
        // These three are bound as plain View with no type check, so any widget type at those ids
        // binds without error.
        target.smallProgressBar = Utils.findRequiredView(source, R.id.progressBar_small, "field 'smallProgressBar'");
        target.largeProgressBar = Utils.findRequiredView(source, R.id.progressBar_large, "field 'largeProgressBar'");
        target.noInternetConView = Utils.findRequiredView(source, R.id.no_int_conn, "field 'noInternetConView'");
        target.loadingMessage = Utils.findRequiredViewAsType(source, R.id.loading_message, "field 'loadingMessage'", TextView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
        // retry gets no fragment field, only the reloadClick handler; retryView is the sole
        // reference to it.
        view = Utils.findRequiredView(source, R.id.retry, "method 'reloadClick'");
        this.retryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.reloadClick();
            }
        });
    }

    @Override
    public void unbind() {

    }

    /**
     * These are this binding's own references to the views that received listeners.
     */
    public View courseDetailLinearLayout;
    public View subjectSelector;
    public View retryView;
}
