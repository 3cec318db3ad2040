/*
 * Builds a home-feed block with two horizontal rows, one of live or upcoming YouTube videos and
 * one of recent videos, and sends taps on their items to a player chosen by app configuration. The
 * constructor only inflates the layout and sets the section titles; setLiveVideos and
 * setRecentVideos fill the rows and store their lists. Each item view is tagged with its position
 * in the stored list, and onClick reads that tag back to look up the video, so the stored list and
 * the rendered row must come from the same call. The activity field, cleared by onDestroy, serves
 * inflation, navigation and analytics.
 */
package com.cynerix.modules.home.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsTracker;
import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.videos.ui.VideoActivity;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.modules.youtubeRevamp.player.YouTubeVideoListPlayerActivityRevamp;
import com.cynerix.modules.youtubevideos.YoutubeIntents;
import com.cynerix.modules.youtubevideos.model.Thumbnails;
import com.cynerix.modules.youtubevideos.model.YoutubeLiveVideoData;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoData;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.TimeFormatter;
import com.cynerix.utils.Utils;
import com.cynerix.utils.ImageLoader;
import com.cynerix.widget.addaimageview.AddaImageView;

import java.text.DateFormat;
import java.util.Iterator;
import java.util.List;

import com.cynerix.analytics.Analytics;

import com.cynerix.modules.home.widget.ViewLifecycle;

public class HomeVideosFeedView extends LinearLayout implements View.OnClickListener, ViewLifecycle {

    private BaseActivity activity;
    /**
     * Lists kept for click lookups: an item's tag is an index into one of these and is checked
     * against its size before use.
     */
    private List<YoutubeVideoData> recentVideos;
    private List<YoutubeLiveVideoData> liveVideos;
    private String subtitle;
    /**
     * Two-digit day, month and year, then 12-hour time with an AM/PM marker, used for the
     * scheduled time of upcoming live videos.
     */
    private final DateFormat dateFormat;

    public HomeVideosFeedView(BaseActivity activity) {
        // Delegates with no lists, leaving both rows to be filled later by the setters.
        this(activity, null, null, null);
    }

    public HomeVideosFeedView(BaseActivity activity,
    List<YoutubeLiveVideoData> liveVideoData, List<YoutubeVideoData> recentVideoData, String subtitle) {

        super(activity.getApplicationContext());
        dateFormat = TimeFormatter.getDateFormat("dd/MM/yy, hh:mm a");
        this.activity = activity;
        liveVideos = liveVideoData;
        recentVideos = recentVideoData;
        // The rows are drawn by setLiveVideos and setRecentVideos, which also replace these stored
        // lists.
        initViews(liveVideoData, recentVideoData, subtitle);
    }

    private void initViews(List<YoutubeLiveVideoData> liveVideoData, List<YoutubeVideoData> recentVideoData, String subtitle) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater layoutInflater = Utils.getInflater(getActivity());
        // Inflating into this view attaches the layout as its children, so later findViewById
        // calls on this view reach the titles and containers.
        View mainView = layoutInflater.inflate(R.layout.feed_home_item_videos, this);
        TextView title = (TextView) mainView.findViewById(R.id.title);
        title.setText(R.string.live_videos);
        TextView titleRecentVideos = (TextView) mainView.findViewById(R.id.title_recent_video);
        titleRecentVideos.setText(R.string.recent_videos);
    }

    @Override
    public void onClick(View v) {
        // The view id decides which handler runs; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.widget_list_item:
                onRecentVideoClicked(v);
                break;
            case R.id.widget_list_live_item:
                onLiveVideoClicked(v);
                break;
            case R.id.header_view_all:
                openVideoList(v, R.string.AE_Home_Feed_YoutubeVideo_Widget_ViewAll);
                break;
        }
    }


    private void onRecentVideoClicked(View v) {
        // The tag holds the item's position in recentVideos, as set by setRecentVideos, and is
        // used only when it falls inside the current list.
        int index = (int) v.getTag();
        if(recentVideos != null && index < recentVideos.size()) {

            // A recent entry whose event type is live, in any letter case, always goes through
            // YoutubeIntents, whatever the open mode.
            if("live".equalsIgnoreCase(recentVideos.get(index).getEventType())){
                YoutubeIntents.openVideo(activity, recentVideos.get(index).getVideoId(),R.string.AE_Home_Feed_YoutubeVideo_Widget_OnItemClick);
            }
            else {
                // Open mode 0 uses the in-app list player starting at index. Any other value goes
                // through YoutubeIntents.
                if (AppConfig.getInstance().getYoutubeOpenMode() == 0) {
                    YouTubeVideoListPlayerActivityRevamp.start(activity, index, recentVideos.get(index).getVideoId(), R.string.AE_Home_Feed_YoutubeVideo_Widget_OnItemClick);
                } else {
                    YoutubeIntents.openVideo(activity, recentVideos.get(index).getVideoId(), R.string.AE_Home_Feed_YoutubeVideo_Widget_OnItemClick);
                }
            }
            // The click is tracked with its index whichever branch opened the video, but only when
            // the index was valid.
            AnalyticsTracker.trackItemClick(activity, R.string.AE_Home_Feed_YoutubeVideo_Widget_OnItemClick, getAnalyticCategory(), null, index);
        }
    }

    private void onLiveVideoClicked(View v) {
        // The tag is a position in the full liveVideos list, counting entries that were skipped,
        // so it indexes the list directly.
        int index = (int) v.getTag();

        if(liveVideos != null && index < liveVideos.size()) {
            // Mode 0 opens the in-app list player, mode 1 goes through YoutubeIntents, and any
            // other value loads the watch page in WebViewActivity with an empty title.
            if (AppConfig.getInstance().getYoutubeMode() == 0) {
                YouTubeVideoListPlayerActivityRevamp.start(activity, index, liveVideos.get(index).getVideoId(), R.string.AE_YoutubeVideo_Playlist_Page_Widget_OnItemClick);
            } else if (AppConfig.getInstance().getYoutubeMode() == 1) {
                YoutubeIntents.openVideo(activity, liveVideos.get(index).getVideoId(),R.string.AE_YoutubeVideo_Playlist_Page_Widget_OnItemClick);
            } else {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("intent_webpage_title" , "");
                // The video id is appended as the v query parameter.
                intent.putExtra("intent_webpage_url" , "https://www.youtube.com/watch?v="+ liveVideos.get(index).getVideoId());
                activity.startActivity(intent);
            }
            // Unlike the recent row, this event carries the video id as well as the index.
            AnalyticsTracker.trackItemClick(activity, R.string.AE_YoutubeVideo_Playlist_Page_Widget_OnItemClick, getAnalyticCategory(), liveVideos.get(index).getVideoId(), index);
        }
    }

    /**
     * Logs the view-all click, opens VideoActivity scoped to the selected category through the
     * in_ex_id extra, and tracks the event under the given analytics string.
     */
    private void openVideoList(View v, int analyticString) {
        Intent intent = new Intent(activity, VideoActivity.class);
        Analytics.trackClick("old_feed_hp", "yt_entry_button_clicked", null);
        intent.putExtra("in_ex_id", ExamDataProvider.getInstance().getSelectedCategoryId());
        Utils.startActivityWithTitle(activity, intent, analyticString);
        AnalyticsTracker.trackEvent(activity, analyticString, getAnalyticCategory());
    }

    private Activity getActivity() {
        return activity;
    }

    private int getAnalyticCategory() {
        return R.string.AC_YoutubeVideo;
    }

    public void onStart() {}

    public void onStop() {}

    @Override
    public void onDestroy() {
        activity = null;
    }

    public void setLiveVideos(List<YoutubeLiveVideoData> liveVideoData, String subTitle) {
        // After onDestroy the activity is null, so the call does nothing rather than inflating
        // without it.
        if(getActivity() == null){
            return;
        }
        // An empty list hides only the live title and container; the stored list and this view's
        // own visibility stay as they were.
        if (CollectionUtils.isEmpty(liveVideoData)) {
            findViewById(R.id.title).setVisibility(View.GONE);
            findViewById(R.id.container_live_video).setVisibility(GONE);
            return;
        }
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        findViewById(R.id.container_live_video).setVisibility(VISIBLE);
        this.subtitle = subTitle;
        liveVideos = liveVideoData;
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.container_live_video);
        // Clearing first makes each call replace the row instead of appending to it.
        viewGroup.removeAllViews();
        LayoutInflater layoutInflater = Utils.getInflater(getActivity());
        // index counts rendered items and is capped by MAX_LIVE_VIDEOS, while position counts
        // every element read, including null or skipped ones.
        int index = 0;
        int thumbWidth = (int) getResources().getDimension(R.dimen.latest_video_thumb_width);
        Iterator<YoutubeLiveVideoData> iterator = liveVideoData.iterator();

        int MAX_LIVE_VIDEOS = 10;
        int position = -1;
        while (iterator.hasNext() && index != MAX_LIVE_VIDEOS) {
            YoutubeLiveVideoData liveVideoData1 = iterator.next();
            ++position;
            // Only live and upcoming entries are shown. For the list [upcoming, completed, live],
            // position runs 0, 1, 2, but only the first and third entries are rendered, tagged 0
            // and 2, and index ends at 2.
            if (liveVideoData1!= null && ("live".equals(liveVideoData1.getEventType()) || "upcoming".equals(liveVideoData1.getEventType()))) {
                // Start with inflating view
                View viewItem = layoutInflater.inflate(R.layout.feed_youtube_live_videos_item_single, null);
                viewItem.setOnClickListener(this);
                viewItem.setTag(position);
                // Inflating with no parent drops the XML layout params, so the width, full height
                // and right margin are set here.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbWidth, LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.feed_jobalert_item_left_margin), 0);
                viewItem.setLayoutParams(layoutParams);
                viewGroup.addView(viewItem);

                TextView title = (TextView) viewItem.findViewById(R.id.title);
                title.setText(liveVideoData1.getTitle());

                View liveNow = viewItem.findViewById(R.id.liveNow);
                View scheduledFor = viewItem.findViewById(R.id.scheduledForContainer);
                if ("live".equals(liveVideoData1.getEventType())){
                    // Show Live Now TextView
                    liveNow.setVisibility(View.VISIBLE);
                    scheduledFor.setVisibility(GONE);
                }
                else {
                    // Show Scheduled For

                    liveNow.setVisibility(View.GONE);
                    scheduledFor.setVisibility(View.VISIBLE);
                    TextView textView = (TextView)viewItem.findViewById(R.id.scheduledTime);

                    // Any entry reaching this branch is upcoming, so its published time is shown
                    // as the scheduled time.
                    String scheduledTime = dateFormat.format(liveVideoData1.getPublishedAt());
                    textView.setText(scheduledTime);
                }

                AddaImageView thumb = (AddaImageView) viewItem.findViewById(R.id.thumb);
                // When the thumbnail data is missing, the image view is left unloaded, as in the
                // recent row.
                Thumbnails liveThumbnails = liveVideoData1.getThumbnails();
                if (liveThumbnails != null && liveThumbnails.getMediumThumbnail() != null) {
                    ImageLoader.load(liveThumbnails.getMediumThumbnail().getUrl(), thumb, 14);
                }
                ++index;
            }
        }
        // The whole block is made visible once the live list has been processed.
        setVisibility(View.VISIBLE);
    }


    /**
     * Renders every entry of the list, with no type filter or count cap.
     */
    public void setRecentVideos(List<YoutubeVideoData> youtubeVideoData, String subTitle) {
        if (CollectionUtils.isEmpty(youtubeVideoData)) {
            findViewById(R.id.title_recent_video).setVisibility(View.GONE);
            findViewById(R.id.container_recent_video).setVisibility(GONE);
            return;
        }
        findViewById(R.id.title_recent_video).setVisibility(View.VISIBLE);
        findViewById(R.id.container_recent_video).setVisibility(VISIBLE);
        this.subtitle = subTitle;
        recentVideos = youtubeVideoData;
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.container_recent_video);
        viewGroup.removeAllViews();
        LayoutInflater layoutInflater = Utils.getInflater(getActivity());
        int index = 0;
        int thumbWidth = (int) getResources().getDimension(R.dimen.latest_video_thumb_width);
        for (YoutubeVideoData video : youtubeVideoData) {
            // Start with inflating view
            View viewItem = layoutInflater.inflate(R.layout.feed_videos_item_single, null);
            viewItem.setOnClickListener(this);
            // The tag is the loop count, which equals the entry's position in recentVideos and is
            // read back by onRecentVideoClicked.
            viewItem.setTag(index);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbWidth, LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.feed_jobalert_item_left_margin), 0);
            viewItem.setLayoutParams(layoutParams);
            viewGroup.addView(viewItem);

            TextView title = (TextView) viewItem.findViewById(R.id.title);
            title.setText(video.getTitle());
            TextView duration = (TextView) viewItem.findViewById(R.id.duration);
            duration.setText(YoutubeIntents.formatDuration(video.getDuration()));

            Thumbnails thumbnails = video.getThumbnails();
            if (thumbnails != null && thumbnails.getMediumThumbnail() != null) {
                AddaImageView thumb = (AddaImageView) viewItem.findViewById(R.id.thumb);
                ImageLoader.load(thumbnails.getMediumThumbnail().getUrl(), thumb, 14);
            }
            ++index;
        }
        setVisibility(View.VISIBLE);
    }
}
