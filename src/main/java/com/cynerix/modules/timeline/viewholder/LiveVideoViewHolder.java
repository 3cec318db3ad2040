/*
 * Shows a live-video item in the timeline with thumbnail, title and duration above the
 * like-comment-share row from LCSViewHolder. bindWithListener sets up the parent row first, then
 * fills the card from the bound DataModel's video. Taps then bookmark the content in the local
 * database, play the video in a CustomYouTubePlayer fragment, or share the content. The bookmark
 * flag lives on the content object and is flipped there before the database and icon are updated.
 */
package com.cynerix.modules.timeline.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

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

import com.cynerix.analytics.AnalyticsEvents;
import com.cynerix.analytics.Analytics;
import com.cynerix.modules.youtube.YouTubeUtils;
import com.cynerix.share.ShareHelper;
import com.cynerix.utils.ImageLoader;
import com.cynerix.utils.ToastHelper;

import java.util.List;

public class LiveVideoViewHolder extends LCSViewHolder {

    @BindView(R.id.thumbnail)
    public SimpleDraweeView thumbnail;

    @BindView(R.id.duration)
    public TextView duration;

    @BindView(R.id.description)
    public TextView description;

    public LiveVideoViewHolder(BaseActivity activity, View itemView) {
        super(activity, itemView);
        // Connects this holder's annotated views and tap handlers to itemView after the parent
        // constructor has run.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public String getContentId() {

        // The content id serves as the id for the listener, the comment screen, sharing and the
        // bookmark record.
        return data.getContent().getId();
    }

    @Override
    public void bindWithListener(DataModel data, int position, TimelineActionListener listener) {
        // The parent bind runs first so the row is refreshed; this card then hides the bookmark
        // button and shows share.
        super.bindWithListener(data, position, listener);
        bookMarks.setVisibility(View.GONE);
        share.setVisibility(View.VISIBLE);
        viewTypeName.setText(activity.getResources().getString(R.string.view_type_video_live_video));
        viewIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_nav_videos));
        description.setText(data.getVideo().getTitle());
        // Duration is formatted by getDurationPretty only when present; otherwise the text view is
        // left unchanged.
        if (!TextUtils.isEmpty(data.getVideo().getDuration())) {
            duration.setText(YouTubeUtils.getDurationPretty(data.getVideo().getDuration()));
        }

        ImageLoader.load(data.getVideo().getThumbnails().getHighThumbnail().getUrl(), thumbnail, 5);

        updateBookmarkIcon(data.getContent().isBookMarked());

        showFtueTooltip();
    }

    /**
     * Sends a timeline list event carrying the item's position and whether it is now bookmarked.
     */
    public final void trackBookmarkClick(boolean isBookmarked) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_bookmark", isBookmarked);
        AnalyticsEvents.sendListEvent(activity,
                R.string.AE_Timeline,
                position,
                R.string.AE_Timeline_Video_BookMark_Click,
                R.string.AC_VIDEO,
                R.string.A_EventType_ListEvent,
                bundle
        );
    }

    public final void updateBookmarkIcon(boolean isBookmarked) {
        if (isBookmarked) {
            bookMarks.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bookmarked));
        } else {
            bookMarks.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bookmark));
        }
    }


    @OnClick(R.id.book_marks)
    public void onClickFavoriteIcon() {
        // The flag is flipped on the content first, so the database write, icon, toast and
        // analytics event all read the new value. The write runs on the calling thread, and its
        // elapsed milliseconds are logged.
        data.getContent().setBookMarked(!data.getContent().isBookMarked());
        long start = System.currentTimeMillis();
        ContentDatabase.getInstance().setBookmark("t_youtube_videos_v2", data.getContent().getId(), BookMarkSyncHelper.youtubeType, data.getContent().isBookMarked());
        Analytics.logDuration("LiveVideoViewHolderDBTime > setBookmark", System.currentTimeMillis() - start);
        updateBookmarkIcon(data.getContent().isBookMarked());
        if (data.getContent().isBookMarked()) {
            Toast.makeText(activity, activity.getString(R.string.added_to_bookmark), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.removed_from_bookmark), Toast.LENGTH_SHORT).show();
        }
        trackBookmarkClick(data.getContent().isBookMarked());
    }


    /**
     * A visible CustomYouTubePlayer is reused if one is found; otherwise the player is found by
     * tag or created, then shown or added over drawer_layout.
     */
    @OnClick({R.id.view_container, R.id.description})
    public void onClickPlayIcon() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();

        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && fragment instanceof CustomYouTubePlayer) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", data.getVideo().getVideoId());
                    // The id goes into the arguments as well as to loadVideo, so the fragment's
                    // stored id matches the video now playing.
                    fragment.setArguments(bundle);
                    ((CustomYouTubePlayer) fragment).loadVideo(data.getVideo().getVideoId());
                    return;
                }
            }
        }

        // The tag here must match the one used in add, or each tap would add another player.
        CustomYouTubePlayer youTubePlayerFragment = (CustomYouTubePlayer) activity
                .getSupportFragmentManager().findFragmentByTag("CustomYouTubePlayer");
        if (youTubePlayerFragment == null) {
            youTubePlayerFragment = new CustomYouTubePlayer();
            Bundle bundle = new Bundle();
            bundle.putString("id", data.getVideo().getVideoId());
            youTubePlayerFragment.setArguments(bundle);
        }
        // loadVideo is called before the transaction commits, on a new or an existing fragment
        // alike.
        youTubePlayerFragment.loadVideo(data.getVideo().getVideoId());
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        if (youTubePlayerFragment.isAdded()) {
            fragmentTransaction.show(youTubePlayerFragment);
        } else {
            fragmentTransaction.add(R.id.drawer_layout, youTubePlayerFragment, "CustomYouTubePlayer");
        }
        fragmentTransaction.commit();
    }


    @OnClick(R.id.share_link)
    public void onClickShareLink() {
        // Sharing needs a network, and without one an error toast is shown; an empty content id
        // skips sharing without any message.
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(activity, activity.getString(R.string.no_internate_connection), ToastType.ERROR);

        } else {
            String type = data.getContentType();
            String id = getContentId();
            if (!TextUtils.isEmpty(id)) {
                String title = data.getContent().getTitle();
                ShareHelper.share(activity, type, id, title, "ws", "detail_page");
            }
        }
    }

}
