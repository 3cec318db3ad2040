/*
 * Shows a videos section header with a title, an icon and a view-all control, starting hidden so
 * its owner decides when to show it. Tapping view-all records two analytics events and opens
 * YoutubeActivity for the currently selected exam category. The BaseActivity held in the activity
 * field is used both to inflate the header and to start the next screen, so it must be set before
 * those calls; onDestroy clears it.
 */
package com.cynerix.modules.home.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsTracker;
import com.cynerix.app.R;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.youtubeRevamp.YoutubeActivity;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.Analytics;

import com.cynerix.modules.home.widget.ViewLifecycle;

public class CommonVideosFeedView extends LinearLayout implements View.OnClickListener, ViewLifecycle {
    private BaseActivity activity;

    public CommonVideosFeedView(BaseActivity activity){
        // The view itself is built on the application context, while activity is kept separately
        // for inflation and for starting the next screen.
        super(activity.getApplicationContext());
        this.activity = activity;
        initView();
    }

    private void initView(){
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater layoutInflater = Utils.getInflater(getActivity());
        View mainView = layoutInflater.inflate(R.layout.feed_list_video_item_header, this);

        ((TextView)mainView.findViewById(R.id.title)).setText(R.string.youtube_videos);
        ((ImageView)mainView.findViewById(R.id.ic_header)).setImageResource(R.drawable.ic_nav_videos);

        View header_view_all= mainView.findViewById(R.id.header_view_all);
        header_view_all.setOnClickListener(this);
        // Hidden until the owner calls setVisibility; nothing in this class makes it visible
        // again.
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the view-all control is handled; clicks from any other view are ignored.
        switch (v.getId())
        {
            case R.id.header_view_all:
                Analytics.trackView(Utils.getString(R.string.video_course), "old_feed_hp", DeepLinkBuilder.build("adda_activity", "VIDEOS"));
                openYoutubeList(v);
                break;
        }
    }

    private void openYoutubeList(View v) {
        Intent intent = new Intent(activity, YoutubeActivity.class);
        Analytics.trackClick("old_feed_hp", "yt_entry_button_clicked", null);
        // The selected category id is passed under the in_ex_id extra so the opened list is scoped
        // to it.
        intent.putExtra("in_ex_id", ExamDataProvider.getInstance().getSelectedCategoryId());
        Utils.startActivityWithTitle(activity, intent, R.string.AE_YoutubeVideo_Playlist_Page_Widget_List_ViewAll);
        AnalyticsTracker.trackEvent(activity, R.string.AE_YoutubeVideo_Playlist_Page_Widget_List_ViewAll,getAnalyticCategory());
    }

    private int getAnalyticCategory() {
        return R.string.AC_YoutubeVideoLive;
    }

    public void onResume() {}

    public void onStop() {}

    @Override
    public void onDestroy() {
        // Dropping the reference keeps this view from holding the activity after it is destroyed.
        activity = null;
    }

    public CommonVideosFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseActivity getActivity(){
        return activity;
    }

    public void setActivity(BaseActivity activity){
        this.activity=activity;
    }
}
