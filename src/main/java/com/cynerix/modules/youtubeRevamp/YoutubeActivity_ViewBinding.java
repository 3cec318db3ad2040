/*
 * Wires a YoutubeActivity to the views of an already inflated layout. The constructor looks up
 * each required view by id and stores it in the activity's fields. It also attaches debounced
 * click listeners that forward to the activity's handler methods. The eight views that get
 * listeners are also kept in this object's own fields, because unbind needs them to detach those
 * listeners. The expected order is the constructor first, then one unbind; the activity's view
 * fields are non-null between the two and null afterwards, and a second unbind throws.
 */
package com.cynerix.modules.youtubeRevamp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.cynerix.widget.FlowLayout;

public class YoutubeActivity_ViewBinding implements Unbinder {
    /**
     * Used only to detect a repeated unbind; the first unbind sets it to null.
     */
    public YoutubeActivity target;

    /**
     * The views that received click listeners, kept so that unbind can remove them. The from- and
     * to-date rows have no field on the activity, so these fields are the only references to them
     * here.
     */
    public View viewFilterIcon;

    public View viewBack;

    public View viewSearch;

    public View viewClearDates;

    public View viewSearchIcon;

    public View viewUpwardArrow;

    public View viewFromDate;

    public View viewToDate;

    /**
     * Each lookup throws at once if its id is missing from source or the view has the wrong class,
     * and the quoted description names the field or method in that message. A layout lacking any
     * of these ids therefore fails here, at the first missing one in this order, rather than later
     * with a null field.
     */
    public YoutubeActivity_ViewBinding(YoutubeActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.subjectFLowLayout = Utils.findRequiredViewAsType(source, R.id.subject_flow_layout, "field 'subjectFLowLayout'", FlowLayout.class);
        target.topicsFlowLayout = Utils.findRequiredViewAsType(source, R.id.filter_flow_layout, "field 'topicsFlowLayout'", FlowLayout.class);
        target.otherFiltersFlowLayout = Utils.findRequiredViewAsType(source, R.id.other_filters_flow_layout, "field 'otherFiltersFlowLayout'", FlowLayout.class);
        View view;
        // Using findRequiredView followed by castView, instead of findRequiredViewAsType, keeps
        // the plain View in hand for both the typed field and the listener.
        view = Utils.findRequiredView(source, R.id.filterIcon, "field 'filterIcon' and method 'onFilterIconClick'");
        target.filterIcon = Utils.castView(view, R.id.filterIcon, "field 'filterIcon'", ImageView.class);
        viewFilterIcon = view;
        // The debouncing listener drops rapid repeated clicks, so a quick double tap reaches
        // onFilterIconClick once. The anonymous class captures the constructor's target parameter,
        // not this.target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterIconClick();
            }
        });
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
        target.filterLayout = Utils.findRequiredViewAsType(source, R.id.filter_layout, "field 'filterLayout'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ContentLoadingProgressBar.class);
        target.selectTopicTextView = Utils.findRequiredViewAsType(source, R.id.select_topic_textview, "field 'selectTopicTextView'", TextView.class);
        target.videosCount = Utils.findRequiredViewAsType(source, R.id.videos_count, "field 'videosCount'", TextView.class);
        target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_layout, "field 'bottomSheetLayout'", LinearLayout.class);
        target.fromDateTextView = Utils.findRequiredViewAsType(source, R.id.from_textview, "field 'fromDateTextView'", TextView.class);
        target.toDateTextView = Utils.findRequiredViewAsType(source, R.id.to_textview, "field 'toDateTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ic_back, "field 'backImageView' and method 'onBackClick'");
        target.backImageView = Utils.castView(view, R.id.ic_back, "field 'backImageView'", ImageView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.search_view, "field 'searchView' and method 'searchViewClicked'");
        target.searchView = Utils.castView(view, R.id.search_view, "field 'searchView'", ViewGroup.class);
        viewSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.searchViewClicked();
            }
        });
        // These are bound as plain View, as are refreshVideos and shadow, so no class check is
        // made and any view type with that id is accepted.
        target.dateRangeHeader = Utils.findRequiredView(source, R.id.date_range_header, "field 'dateRangeHeader'");
        target.dateRangeLayout = Utils.findRequiredView(source, R.id.date_range_layout, "field 'dateRangeLayout'");
        view = Utils.findRequiredView(source, R.id.clear_dates, "field 'clearDates' and method 'clearDates'");
        target.clearDates = Utils.castView(view, R.id.clear_dates, "field 'clearDates'", TextView.class);
        viewClearDates = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearDates();
            }
        });
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.refreshVideos = Utils.findRequiredView(source, R.id.refresh_videos, "field 'refreshVideos'");
        target.lay_child = Utils.findRequiredViewAsType(source, R.id.lay_child, "field 'lay_child'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.searchIcon, "field 'searchIcon' and method 'searchIconClick'");
        target.searchIcon = Utils.castView(view, R.id.searchIcon, "field 'searchIcon'", ImageView.class);
        viewSearchIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.searchIconClick();
            }
        });
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.shadow = Utils.findRequiredView(source, R.id.shadow, "field 'shadow'");
        target.layNoVideos = Utils.findRequiredViewAsType(source, R.id.lay_no_videos, "field 'layNoVideos'", RelativeLayout.class);
        target.errorFrameLayout = Utils.findRequiredViewAsType(source, R.id.error_frame_layout, "field 'errorFrameLayout'", FrameLayout.class);
        target.shadoeLayout = Utils.findRequiredViewAsType(source, R.id.rl_shadow_view, "field 'shadoeLayout'", RelativeLayout.class);
        // The upward arrow calls the same onFilterIconClick handler as filterIcon, so taps on
        // either view end in one method.
        view = Utils.findRequiredView(source, R.id.iv_upwards_arrow, "field 'upwardImg' and method 'onFilterIconClick'");
        target.upwardImg = Utils.castView(view, R.id.iv_upwards_arrow, "field 'upwardImg'", ImageView.class);
        viewUpwardArrow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterIconClick();
            }
        });
        target.filterVideoLayout = Utils.findRequiredViewAsType(source, R.id.rl_filter_video_bar, "field 'filterVideoLayout'", RelativeLayout.class);
        target.layProgressBar = Utils.findRequiredViewAsType(source, R.id.lay_videos_progress_bar, "field 'layProgressBar'", RelativeLayout.class);
        // The from- and to-date rows are bound for clicks only and the activity receives no field
        // for them; the description therefore names just the method.
        view = Utils.findRequiredView(source, R.id.from_date_layout, "method 'onClickFromDate'");
        viewFromDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFromDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.to_date_layout, "method 'onClickToDate'");
        viewToDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickToDate();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local and clearing the field before any other work makes a second
        // call fail at the check below, instead of touching the activity again.
        YoutubeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields lets the views be collected once the activity drops
        // them, even if the activity object itself lives on.
        target.toolbar = null;
        target.subjectFLowLayout = null;
        target.topicsFlowLayout = null;
        target.otherFiltersFlowLayout = null;
        target.filterIcon = null;
        target.frameLayout = null;
        target.filterLayout = null;
        target.progressBar = null;
        target.selectTopicTextView = null;
        target.videosCount = null;
        target.bottomSheetLayout = null;
        target.fromDateTextView = null;
        target.toDateTextView = null;
        target.backImageView = null;
        target.searchView = null;
        target.dateRangeHeader = null;
        target.dateRangeLayout = null;
        target.clearDates = null;
        target.coordinatorLayout = null;
        target.refreshVideos = null;
        target.lay_child = null;
        target.searchIcon = null;
        target.scrollView = null;
        target.shadow = null;
        target.layNoVideos = null;
        target.errorFrameLayout = null;
        target.shadoeLayout = null;
        target.upwardImg = null;
        target.filterVideoLayout = null;
        target.layProgressBar = null;

        // Each listener holds the activity through its captured target, so removing it is what
        // cuts the link from a view back to the activity. Without this, a view kept alive
        // elsewhere could still call the activity's handlers after unbind.
        viewFilterIcon.setOnClickListener(null);
        viewFilterIcon = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;
        viewClearDates.setOnClickListener(null);
        viewClearDates = null;
        viewSearchIcon.setOnClickListener(null);
        viewSearchIcon = null;
        viewUpwardArrow.setOnClickListener(null);
        viewUpwardArrow = null;
        viewFromDate.setOnClickListener(null);
        viewFromDate = null;
        viewToDate.setOnClickListener(null);
        viewToDate = null;
    }
}
