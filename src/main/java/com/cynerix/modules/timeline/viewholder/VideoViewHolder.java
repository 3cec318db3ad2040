/*
 * Binds a timeline row for a video lecture and handles three taps on it: play, bookmark and share.
 * bindWithListener fills the title, duration, thumbnail and bookmark icon from the DataModel's
 * video and content. The click handlers read the inherited data and position fields. Play reuses a
 * visible CustomYouTubePlayer fragment if one is on screen; otherwise it finds or creates one
 * under the tag "CustomYouTubePlayer" and shows or adds it over the drawer layout. Bookmarking
 * flips the content's flag, writes it to ContentDatabase, then updates the icon, shows a toast and
 * logs an event.
 */
package com.cynerix.modules.timeline.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.bookmark.sync.BookMarkSyncHelper;
import com.cynerix.modules.timeline.model.DataModel;
import com.cynerix.modules.timeline.ui.CustomYouTubePlayer;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import androidx.fragment.app.FragmentTransaction;

import com.cynerix.analytics.AnalyticsEvents;
import com.cynerix.share.ShareHelper;
import com.cynerix.modules.youtube.YouTubeUtils;
import com.cynerix.analytics.Analytics;
import com.cynerix.utils.ImageLoader;
import com.cynerix.utils.ToastHelper;

import java.util.List;

public class VideoViewHolder extends LCSViewHolder {

    @BindView(R.id.description)
    public TextView description;

    @BindView(R.id.duration)
    public TextView duration;

    @BindView(R.id.thumbnail)
    public SimpleDraweeView thumbnail;

    public VideoViewHolder(BaseActivity activity, View itemView) {
        super(activity, itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Returns the content id used when sharing.
     */
    @Override
    public String getContentId() {
        // Prefers the video's own id and falls back to the content id only when the model has no
        // video object, so a video row whose video id is "abc" shares "abc", not its content id.
        if (data.getVideo() == null) {
            return data.getContent().getId();
        } else {
            return data.getVideo().getVideoId();
        }
    }

    @Override
    public void bindWithListener(DataModel dataModel, int position,
                                 TimelineActionListener listener) {
        // Everything after the super call dereferences getVideo() and its thumbnail chain without
        // null checks, so a row bound here needs a video with a high thumbnail.
        super.bindWithListener(dataModel, position, listener);
        bookMarks.setVisibility(View.VISIBLE);
        share.setVisibility(View.VISIBLE);
        viewTypeName.setText(activity.getResources().getString(R.string.view_type_video_lecture));
        viewIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_nav_videos));
        description.setText(dataModel.getVideo().getTitle());
        duration.setText(YouTubeUtils.getDurationPretty(dataModel.getVideo().getDuration()));
        ImageLoader.load(dataModel.getVideo().getThumbnails().getHighThumbnail().getUrl(), thumbnail, 5);
        // The icon follows the stored bookmark flag, the same flag onClickFavoriteIcon later
        // flips.
        updateBookmarkIcon(dataModel.getContent().isBookMarked());
        showFtueTooltip();
    }

    /**
     * Has no ids of its own; the binding attaches it to both the description text and the
     * view_container.
     */
    @OnClick
    public void onClickPlayIcon() {
        // First looks for a visible player among the current fragments; if one is found it gets
        // the new id as arguments, loads it and returns early, so that path runs no transaction
        // and logs neither analytics event.
        List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
        if (fragmentList != null && !fragmentList.isEmpty()) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isVisible() && fragment instanceof CustomYouTubePlayer) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", data.getVideo().getVideoId());
                    fragment.setArguments(bundle);
                    ((CustomYouTubePlayer)fragment).loadVideo(data.getVideo().getVideoId());
                    return;
                }
            }
        }

        // Otherwise the player may exist but be hidden, found by tag, or not exist yet, in which
        // case it is created with the video id in its arguments.
        CustomYouTubePlayer customYouTubePlayer = (CustomYouTubePlayer)
                activity.getSupportFragmentManager().findFragmentByTag("CustomYouTubePlayer");
        if (customYouTubePlayer == null) {
            customYouTubePlayer = new CustomYouTubePlayer();
            Bundle bundle = new Bundle();
            bundle.putString("id", data.getVideo().getVideoId());
            customYouTubePlayer.setArguments(bundle);
        }
        customYouTubePlayer.loadVideo(data.getVideo().getVideoId());
        Analytics.logEvent("feed", "yt_feed_video_played", data.getVideo());
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // A fragment already added is only shown, since the FragmentManager rejects adding it a
        // second time; the tag given to add is the one the lookup above searches for.
        if (customYouTubePlayer.isAdded()) {
            transaction.show(customYouTubePlayer);
        } else {
            transaction.add(R.id.drawer_layout, customYouTubePlayer, "CustomYouTubePlayer");
        }
        transaction.commit();
        AnalyticsEvents.sendListEvent(activity, R.string.AE_Timeline, position,
                R.string.AE_Timeline_Video_Item_Click,
                R.string.AC_VIDEO, R.string.A_EventType_ListEvent, null);
    }

    @OnClick
    public void onClickFavoriteIcon() {
        // Flips the in-memory flag first; the database write, icon, toast and event all read the
        // new value, so false becomes true and each shows the added state.
        data.getContent().setBookMarked(!data.getContent().isBookMarked());

        // Only the database write is timed, and the difference in milliseconds is logged.
        long startTime = System.currentTimeMillis();
        ContentDatabase.getInstance().setBookmark("t_youtube_videos_v2", data.getContent().getId(),
                BookMarkSyncHelper.youtubeType, data.getContent().isBookMarked());
        long endTime = System.currentTimeMillis();
        Analytics.logTime("VideoViewHolderDBTime > setBookmark", (endTime - startTime));
        // Update bookmark icon with the new status
        updateBookmarkIcon(data.getContent().isBookMarked());
        if (data.getContent().isBookMarked()) {
            Toast.makeText(activity, activity.getString(R.string.added_to_bookmark)
                    , Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.removed_from_bookmark)
                    , Toast.LENGTH_SHORT).show();
        }
        sendBookmarkEvent(data.getContent().isBookMarked());
    }

    public final void updateBookmarkIcon(boolean isBookmark) {
        if (isBookmark) {
            bookMarks.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bookmarked));
        } else {
            bookMarks.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bookmark));
        }
    }

    public final void sendBookmarkEvent(boolean isBookmark) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_bookmark", isBookmark);
        AnalyticsEvents.sendListEvent(activity, R.string.AE_Timeline, position,
                R.string.AE_Timeline_Video_BookMark_Click,
                R.string.AC_VIDEO, R.string.A_EventType_ListEvent, bundle);
    }

    @OnClick
    public void onClickShareLink() {
        // Offline, an error toast is shown and nothing is shared.
        if (!Utils.isNetworkConnected()) {
            ToastHelper.show(activity, R.string.no_internate_connection, ToastType.ERROR);
            return;
        }
        // The content type string is what goes in ShareHelper's url argument, and an empty id from
        // getContentId ends the tap silently.
        String url = data.getContentType();
        String contentId = getContentId();
        if (!TextUtils.isEmpty(contentId)) {
            ShareHelper.share(activity, url, contentId,
                    data.getContent().getTitle(), "ws",
                    "detail_page");
        }
    }

}
