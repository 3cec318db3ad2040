/*
 * Shows a widget of live YouTube streams: a header titled for live videos over a list container,
 * both inflated in init and hidden until setVideos receives rows. init(activity, examId) must run
 * first, because it sets the source screen and wires the header's view-all button; setVideos only
 * fills the container. A row click logs a content event, opens the stream with a player chosen
 * from the app config and the stream's status, and logs an item click.
 */
package com.cynerix.modules.youtubevideos.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsEvents;
import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.modules.youtubevideos.YouTubeVideoListActivity;
import com.cynerix.modules.youtubevideos.YoutubeIntents;
import com.cynerix.modules.youtubevideos.model.YoutubeLiveVideoData;
import com.cynerix.modules.youtubevideos.player.YouTubeVideoListPlayerActivity;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.AnalyticsTracker;

import java.text.DateFormat;
import java.util.List;

import com.cynerix.modules.onboarding.AppSession;

public class YouTubeLiveVideosView extends LinearLayout implements View.OnClickListener {
    /**
     * Day/month/two-digit-year, then a 12-hour clock with AM/PM marker, in the device's default
     * locale. Each row's publish time is formatted with it.
     */
    private final DateFormat dateFormat = new java.text.SimpleDateFormat("dd/MM/yy, hh:mm a", java.util.Locale.getDefault());
    private BaseActivity activity;
    private List<YoutubeLiveVideoData> liveVideos;
    /**
     * Assigned only in init(activity, examId), so content analytics carry null here until that
     * method has run.
     */
    private String sourceScreen;

    public YouTubeLiveVideosView(Context context) {
        super(context);
        init();
    }

    public YouTubeLiveVideosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_latest_videos_header, this);
        ((TextView) findViewById(com.razorpay.R.id.title)).setText(R.string.live_videos);
        // The second layout sits below the header and holds widget_list_container, which setVideos
        // fills.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_latest_videos, this);
        // The widget stays hidden until setVideos gets a non-empty list.
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.header_view_all)
            openViewAll(v);
        else if (id == R.id.widget_list_live_item) {
            onLiveVideoClicked(v);
        }
    }

    private void onLiveVideoClicked(View v) {
        // The tag is the row's index from setVideos. The size check skips an index that no longer
        // fits the list.
        int pos = (Integer) v.getTag();
        if (liveVideos != null && pos < liveVideos.size()) {
            YoutubeLiveVideoData videoData = liveVideos.get(pos);
            String deepLink = DeepLinkBuilder.build("YT", "l_video/"+videoData.getVideoId());
            sendAnalytics(videoData, deepLink);
            // A "live" stream follows the live player type: 0 starts the in-app list player in
            // mode 2, 1 opens it through YoutubeIntents, and any other value loads the YouTube
            // watch page in a web view with an empty title. For example, live player type 3 goes
            // to the web view. A stream with any other status follows the general video player
            // type: 0 uses the list player, anything else uses YoutubeIntents.
            if ("live".equals(videoData.getStatus())) {
                if (AppConfig.getInstance().getLiveVideoPlayerType() == 0) {
                    YouTubeVideoListPlayerActivity.start(getActivity(), pos, liveVideos.get(pos).getVideoId(),
                            2, R.string.AE_YoutubeVideo_Playlist_Page_Widget_OnItemClick);
                } else if (AppConfig.getInstance().getLiveVideoPlayerType() == 1) {
                    YoutubeIntents.openVideo(activity, liveVideos.get(pos).getVideoId(), R.string.AE_YoutubeVideo_Playlist_Page_Widget_OnItemClick);
                } else {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("intent_webpage_title", "");
                    intent.putExtra("intent_webpage_url", "https://www.youtube.com/watch?v=" + liveVideos.get(pos).getVideoId());
                    activity.startActivity(intent);
                }
            } else {
                if (AppConfig.getInstance().getVideoPlayerType() == 0) {
                    YouTubeVideoListPlayerActivity.start(getActivity(), pos, liveVideos.get(pos).getVideoId(),
                            2, R.string.AE_YoutubeVideo_Playlist_Page_Widget_OnItemClick);

                } else {

                    YoutubeIntents.openVideo(activity, liveVideos.get(pos).getVideoId(), R.string.AE_YoutubeVideo_Playlist_Page_Widget_OnItemClick);
                }

            }
            // This item-click event carries the video id and the row index.
            AnalyticsEvents.sendItemClickEvent(activity, R.string.AE_YoutubeVideo_Playlist_Page_Widget_OnItemClick, getAnalyticCategory(), liveVideos.get(pos).getVideoId(), pos);
        }
    }


    private void sendAnalytics(YoutubeLiveVideoData liveVideoData, String deepLink) {
        String vendor = "youtube";
        String eType = "free";
        String sourceData = "";
        String base = "";
        String dm = "";
        String level = "";
        String sourceScreen = this.sourceScreen;
        String action = "video_opened";
        String actionValue = "";
        String actionTag = liveVideoData.getTitle();
        String secondryActionValue = "";
        String userId = AppSession.getInstance().getUserId();
        String trueTvalue = "";
        // The content type and the "l_video/" deep link set these events apart from ordinary video
        // events. The other fixed values mark a free YouTube item.
        String contentType = "live_videos";
                boolean isUnlocked =true;
        String balance = "";
        long paid_amount =0;
        long discount_amount=0;
        String listId = liveVideoData.getVideoId();
        String grid = "YoutubeList";
        String sectionName = liveVideoData.getVideoId();
        String contentValue = null;

        AnalyticsTracker.trackContentEvent(vendor, eType, sourceData, base, dm, level, sourceScreen, action, actionValue, actionTag, userId, sectionName, trueTvalue,secondryActionValue, contentType, isUnlocked, balance, paid_amount,discount_amount,deepLink,grid,listId,contentValue);

    }

    private void openViewAll(View v) {
        // The intent has no extras, so the list screen opens with its all-videos title rather than
        // a live-only view.
        Intent intent = new Intent(activity, YouTubeVideoListActivity.class);
        Utils.launchActivity(activity, intent, R.string.AE_YoutubeVideo_Playlist_Page_Widget_List_ViewAll);

        AnalyticsEvents.sendClickEvent(activity, R.string.AE_YoutubeVideo_Playlist_Page_Widget_List_ViewAll
                , getAnalyticCategory());
    }

    private int getAnalyticCategory() {
        // Live clicks are reported under their own analytics category.
        return R.string.AC_YoutubeVideoLive;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    /** Ties the widget to its screen and the exam whose live streams it shows. */
    public void init(BaseActivity activity, String examId) {
        this.activity = activity;
        this.sourceScreen = activity.getClass().getSimpleName();
        findViewById(R.id.header_view_all).setOnClickListener(this);
    }

    /** Shows the streams, each with its start time (a row's tag is its index); none hides the widget. */
    public void setVideos(BaseActivity activity, List<YoutubeLiveVideoData> liveVideos) {
        this.activity = activity;
        this.liveVideos = liveVideos;
        LinearLayout container = findViewById(R.id.widget_list_container);
        // Rows live inside the container rather than in the widget itself, so clearing the
        // container leaves the header and the list layout in place.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; liveVideos != null && i < liveVideos.size(); i++) {
            YoutubeLiveVideoData video = liveVideos.get(i);
            View row = inflater.inflate(R.layout.widget_live_video_item, container, false);
            ((TextView) row.findViewById(R.id.title)).setText(video.getTitle());
            ((TextView) row.findViewById(R.id.date)).setText(dateFormat.format(new java.util.Date(video.getPublishedAt())));
            row.setTag(i);
            row.setOnClickListener(this);
            container.addView(row);
        }
        // A null or empty list hides the whole widget, header included.
        setVisibility(liveVideos == null || liveVideos.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
