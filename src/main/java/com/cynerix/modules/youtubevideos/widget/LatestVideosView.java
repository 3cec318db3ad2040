/*
 * Shows a vertical widget: a header inflated once in init, with one row per video appended below
 * it by setVideos. Each row's tag is its index in the videos list. onClick sends the header's
 * view-all button to the full list screen and a row to onVideoClicked. onVideoClicked logs a
 * content event, picks a player and logs an item click. The activity field must be set, through
 * setVideos or setActivity, before any click is handled, and release drops both the rows and the
 * references.
 */
package com.cynerix.modules.youtubevideos.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cynerix.analytics.AnalyticsEvents;
import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.youtubeRevamp.player.YouTubeVideoListPlayerActivityRevamp;
import com.cynerix.modules.youtubevideos.YouTubeVideoListActivity;
import com.cynerix.modules.youtubevideos.YoutubeIntents;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoData;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.AnalyticsTracker;

import java.util.List;

import com.cynerix.modules.onboarding.AppSession;

public class LatestVideosView extends LinearLayout implements View.OnClickListener {
    /**
     * The activity is used to launch screens and send analytics. release sets it to null.
     */
    private BaseActivity activity;
    private List<YoutubeVideoData> videos;
    /**
     * Set from the activity's simple class name in setVideos and sent as the source screen in
     * content analytics.
     */
    private String sourceScreen;

    public LatestVideosView(Context context) {
        super(context);
        init();
    }

    public LatestVideosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_latest_videos_header, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Rows are treated as items only when their view id is widget_list_item. Other ids are
        // ignored.
        if (id == R.id.header_view_all)
            openViewAll();
        else if (id == R.id.widget_list_item) {
            onVideoClicked(v);

        }
    }

    private void onVideoClicked(View v) {
        // The tag is the index given in setVideos. The size check skips a stale row whose index no
        // longer fits the list.
        int pos = (Integer) v.getTag();
        if (videos != null && pos < videos.size()) {

            YoutubeVideoData videoData = videos.get(pos);
            String deepLink = DeepLinkBuilder.build("YT", "yt_video/"+videoData.getVideoId());
            sendAnalytics(videoData, deepLink);
            // Routing: a video whose status is "live" always opens through YoutubeIntents. Any
            // other status goes to the in-app list player at index pos when the player type is 0,
            // and through YoutubeIntents otherwise. For example, status "recorded" with type 0
            // starts the list player at that row's index.
            if ("live".equals(videos.get(pos).getStatus())) {
                YoutubeIntents.openVideo(activity, videos.get(pos).getVideoId(), R.string.AE_YoutubeVideo_Playlist_Page_Widget_OnItemClick);
            } else {
                if (AppConfig.getInstance().getVideoPlayerType() == 0) {
                    YouTubeVideoListPlayerActivityRevamp.start(getActivity(), pos, videos.get(pos).getVideoId(),R.string.AE_YoutubeVideo_Playlist_Page_Widget_OnItemClick);
                } else {

                    YoutubeIntents.openVideo(activity, videos.get(pos).getVideoId(), R.string.AE_YoutubeVideo_Playlist_Page_Widget_OnItemClick);

                }
            }
            // The item-click event carries the video's getId value, not its video id, plus the row
            // index.
            AnalyticsEvents.sendItemClickEvent(activity, R.string.AE_YoutubeVideo_Playlist_Page_Widget_OnItemClick, getAnalyticCategory(), videos.get(pos).getId(), pos);
        }
    }

    private void sendAnalytics(YoutubeVideoData videoData, String deepLink) {
        String vendor = "youtube";
        String eType = "free";
        String sourceData = "";
        String base = "";
        String dm = "";
        String level = "";
        // Only the title, user, source screen, deep link and video id vary. Every other field is
        // fixed for a free YouTube video.
        String sourceScreen = this.sourceScreen;
        String action = "video_opened";
        String actionValue = "";
        String actionTag = videoData.getTitle();
        String secondryActionValue = "";
        String userId = AppSession.getInstance().getUserId();
        String trueTvalue = "";
        String contentType = "videos";
                boolean isUnlocked =true;
        String balance = "";
        long paid_amount =0;
        long discount_amount=0;
        // The video id fills both the list id and the section name.
        String listId = videoData.getVideoId();
        String grid = "YoutubeList";
        String sectionName = videoData.getVideoId();
        String contentValue = null;

        AnalyticsTracker.trackContentEvent(vendor, eType, sourceData, base, dm, level, sourceScreen, action, actionValue, actionTag, userId, sectionName, trueTvalue,secondryActionValue, contentType, isUnlocked, balance, paid_amount,discount_amount,deepLink,grid,listId,contentValue);

    }

    private void openViewAll() {
        // The intent has no extras, so the list screen falls through to the all-videos title.
        Intent intent = new Intent(activity, YouTubeVideoListActivity.class);
        Utils.launchActivity(activity, intent, R.string.AE_YoutubeVideo_Playlist_Page_Widget_List_ViewAll);

        AnalyticsEvents.sendClickEvent(activity, R.string.AE_YoutubeVideo_Playlist_Page_Widget_List_ViewAll
                , getAnalyticCategory());
    }

    private int getAnalyticCategory() {
        return R.string.AC_YoutubeVideo;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /** Shows the videos under the header, one row each (a row's tag is its index); none hides the widget. */
    public void setVideos(BaseActivity activity, List<YoutubeVideoData> videos, String examId, String languageId) {
        this.activity = activity;
        this.videos = videos;
        this.sourceScreen = activity.getClass().getSimpleName();
        findViewById(R.id.header_view_all).setOnClickListener(this);
        // Everything after the first child is removed, keeping the header that init inflated, so
        // repeated calls replace rows rather than add to them.
        while (getChildCount() > 1) {
            removeViewAt(1);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; videos != null && i < videos.size(); i++) {
            View row = inflater.inflate(R.layout.widget_latest_video_item, this, false);
            ((android.widget.TextView) row.findViewById(R.id.title)).setText(videos.get(i).getTitle());
            row.setTag(i);
            row.setOnClickListener(this);
            addView(row);
        }
        // A null or empty list hides the whole widget, header included.
        setVisibility(videos == null || videos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Lets go of the screen and the rows (the screen's views are going). */
    public void release() {
        // Only the rows go; the header stays, so setVideos can fill the widget again later.
        while (getChildCount() > 1) {
            removeViewAt(1);
        }
        videos = null;
        activity = null;
    }
}
