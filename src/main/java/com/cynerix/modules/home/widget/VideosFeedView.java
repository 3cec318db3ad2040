/*
 * Renders a row of video tiles under a header, ends it with a view-all tile, and hides itself when
 * there are no videos. init inflates the header, sets its title, icon and view_all click, then
 * adds the item layout. swapData fills that container and tags each tile with its index into the
 * stored list. onClick dispatches by view id: a tile plays the video at its tag index through
 * YouTubeUtils, and view_all opens the full videos screen. Both paths log an analytics event.
 */
package com.cynerix.modules.home.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.R;
import com.cynerix.modules.home.model.VideoData;
import com.cynerix.modules.youtube.YouTubeUtils;
import com.cynerix.modules.youtube.YouTubeVideosActivity;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class VideosFeedView extends LinearLayout implements View.OnClickListener, HomeView {
    /*
     * Activity which contains this custom view
     */
    private Activity activity;

    /**
     * The list that tile tags index into; swapData replaces it only when the new list is
     * non-empty.
     */
    private ArrayList<VideoData> videos;

    public VideosFeedView(Activity activity) {
        // With no list, swapData hides the view at once.
        this(activity, null);
    }

    public VideosFeedView(Activity activity, ArrayList<VideoData> videos) {
        super(activity.getApplicationContext());
        this.activity = activity;
        this.videos = videos;
        init(videos);

    }

    public void init(ArrayList<VideoData> videos) {
        setOrientation(VERTICAL);
        // Inflating with this view as parent returns this view itself. headerView is therefore the
        // whole widget, and findViewById searches everything inflated so far.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.feed_list_item_header, this);

        TextView titleTv = (TextView) headerView.findViewById(R.id.title);

        titleTv.setText(R.string.courseVideo);

        ImageView headerIcon = (ImageView) headerView.findViewById(R.id.ic_header);
        headerIcon.setImageResource(R.drawable.ic_videos);

        headerView.findViewById(R.id.view_all).setOnClickListener(this);

        // The item layout is appended after the header and supplies the container that swapData
        // fills.
        LayoutInflater.from(getContext()).inflate(R.layout.feed_item_videos, this);
        swapData(videos);
    }

    /**
     * Null or empty input hides the view and leaves the old tiles and stored list in place.
     * Otherwise all existing tiles are removed and rebuilt.
     */
    public void swapData(ArrayList<VideoData> videos) {
        if (CollectionUtils.isEmpty(videos)) {
            setVisibility(GONE);
        } else {
            this.videos = videos;
            ViewGroup itemContainer = (ViewGroup) findViewById(R.id.container);
            itemContainer.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // count becomes each tile's tag, its position in videos. For example, the third tile
            // gets tag 2 and plays videos.get(2).
            int count = 0;
            Iterator<VideoData> iterator = videos.iterator();
            // The tile size comes from fixed dimensions and is reused for the view-all tile.
            int width = (int) getResources().getDimension(R.dimen.feed_videos_item_single_width);
            int height = (int) getResources().getDimension(R.dimen.feed_videos_item_single_height);
            View view;
            while (iterator.hasNext()) {
                VideoData videoData = iterator.next();
                view = inflater.inflate(R.layout.feed_videos_item_single, null);
                view.setOnClickListener(this);
                view.setTag(count);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                // Only a right margin is set, spacing the tiles apart.
                params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.feed_jobalert_item_left_margin), 0);
                view.setLayoutParams(params);
                // The tile is added first; its title, duration and thumbnail are then filled
                // through the tile's own findViewById.
                itemContainer.addView(view);
                ((TextView) view.findViewById(R.id.title)).setText(videoData.getTitle());
                ((TextView) view.findViewById(R.id.duration)).setText(videoData.getDuration());
                // ic_plc_videos serves as both placeholder and error image.
                ImageLoaderUtils.displayImage(videoData.getThumbnail(), (ImageView) view.findViewById(R.id.thumb), R.drawable.ic_plc_videos, R.drawable.ic_plc_videos);
                count++;
            }

            // The view-all tile is appended after the last video with its own right margin.
            view = inflater.inflate(R.layout.feed_videos_alert_item_view_all, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.feed_jobalerts_view_all_rigth_margin), 0);
            itemContainer.addView(view, params);
            view.setOnClickListener(this);

            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so the tile layout's root id decides whether a tile reaches
        // playVideoItem.
        switch (v.getId()) {
            case R.id.feed_job_alert_item:
                playVideoItem(v);
                break;

            case R.id.view_all:
                openAllVideos(v);
                break;
        }
    }

    private void playVideoItem(View v) {
        // Unboxes the Integer tag set in swapData; it indexes the videos list stored alongside the
        // tiles.
        int position = (int) v.getTag();

        YouTubeUtils.playVideo(activity, videos.get(position).getId());


        AnalyticsHelper.logEvent(R.string.AC_Video, R.string.AA_OnItemClick, R.string.AEP_Feed);
    }

    private void openAllVideos(View v) {
        // No exam id is passed here, unlike the video link in the material card.
        Intent intent = new Intent(activity, YouTubeVideosActivity.class);
        activity.startActivity(intent);

        AnalyticsHelper.logEvent(R.string.AC_Video, R.string.AA_OnViewAll, R.string.AEP_Feed);
    }

    @Override
    public void onDestroy() {
        activity = null;
    }
}
