/*
 * Shows a doubt post's video as a thumbnail that, once tapped, is replaced inline by a PlayerView
 * fed from the ExoPlayer that AudioPlayerManager hands out. The item's topic data holds the
 * playing flag and the last playback position, so a recycled or reattached row can resume: bind
 * restarts playback when the flag is set, and a one-second handler loop copies the player position
 * back into the data. Closing, going fullscreen, rebinding and detaching each cancel that loop,
 * and closing or going fullscreen also clear the flag. Fullscreen passes the stream URL, position
 * and play state to a separate fragment.
 */
package com.cynerix.modules.doubt.viewholder;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.doubt.model.DoubtDataModel;
import com.cynerix.modules.doubt.ui.FullVideoPlayerFragment;
import com.cynerix.modules.doubt.ui.FullVideoPlayerFragmentInPortraitMode;
import com.google.android.exoplayer2.ui.PlayerView;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.utils.ToastType;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.PlayerControlView;

import androidx.fragment.app.FragmentTransaction;

import com.cynerix.share.ShareHelper;
import com.google.android.exoplayer2.MediaItem;
import com.cynerix.modules.doubt.listener.DoubtActionListener;
import com.cynerix.modules.doubt.util.AudioPlayerManager;
import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.analytics.Analytics;
import com.cynerix.utils.ToastHelper;
import com.google.android.exoplayer2.ExoPlayer;

/**
 * Doubt list item that shows a thumbnail until tapped, then plays the item's HLS stream inline
 * through the player shared by AudioPlayerManager.
 */
public class VideoViewHolder extends LCSViewHolder {

    @BindView(R.id.video_view)
    public PlayerView playerView;

    @BindView(R.id.thumbnail)
    public SimpleDraweeView thumbnail;

    @BindView(R.id.video_fl)
    public View videoView;

    @BindView(R.id.video_toolbar)
    public View toolbarView;

    @BindView(R.id.video_iv)
    public ImageView videoImageView;

    @BindView(R.id.thumbnail_container)
    public View thumContainer;

    @BindView(R.id.description)
    public TextView description;

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the holder, and progressRunnable runs there.
     */
    public Handler handler = new Handler();

    /**
     * Shows or hides the custom toolbar together with the player's controls.
     */
    public PlayerControlView.VisibilityListener controllerVisibilityListener = new PlayerControlView.VisibilityListener() {
        @Override
        public void onVisibilityChange(int visibility) {
            toolbarView.setVisibility(visibility);
        }
    };

    /**
     * Each run calls updateProgress, which posts this runnable again one second later, forming the
     * loop.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public VideoViewHolder(BaseActivity context, View rootView, DoubtActionListener listListener, int mSource) {
        super(context, rootView, listListener, mSource);
        ButterKnife.bind(this, rootView);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // A reattached row that is still marked playing has any queued run removed before
                // updateProgress posts a new one, so only one loop ticks.
                if (dataModel != null && dataModel.getTopicData() != null && dataModel.getTopicData().isPlaying()) {
                    handler.removeCallbacks(progressRunnable);
                    updateProgress();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Stops the loop while the row is off screen. The saved position keeps its last
                // value until the row is reattached.
                handler.removeCallbacks(progressRunnable);
            }
        });
    }

    @OnClick
    public void preparePlayer() {
        // Logs a content view tagged with a DOUBT deep link for the topic id before playback
        // starts.
        String from = ShareHelper.buildDeepLink("DOUBT", "" + dataModel.getTopicData().getId());
        Analytics.logContentView("" + dataModel.getTopicData().getId(), "video", "doubt", from);
        startPlayback();
    }

    @OnClick
    public void onClickDes() {
        CloudKeyProvider.openDescription(activity, dataModel.getTopicData());
    }

    @OnClick
    public void onVideoClose() {
        // Returns the row to its thumbnail state and clears the playing flag, so a later bind does
        // not restart playback.
        thumContainer.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        dataModel.getTopicData().setPlaying(false);
        // The position is read before stop() so the next startPlayback can seek back to it. With
        // no player, the stored position is left unchanged.
        if (AudioPlayerManager.getInstance().getVideoPlayer() != null)
            dataModel.getTopicData().setPlaybackPosition((int) AudioPlayerManager.getInstance().getVideoPlayer().getCurrentPosition());
        AudioPlayerManager.getInstance().stop();
        handler.removeCallbacks(progressRunnable);
    }

    @OnClick
    public void playVideoOnLandScapMode() {
        // Needs a player from an earlier startPlayback, because getVideoPlayer() is dereferenced
        // directly. A non-portrait orientation opens FullVideoPlayerFragment and a portrait one
        // opens the portrait variant. Both receive the .mp4 URL rewritten to the masterpl.m3u8
        // playlist, the current position, whether the player was set to play, the id and the
        // orientation.
        if (!TimeLineUtils.isPortraitRotation(dataModel.getTopicData().getOrientation())) {
            FullVideoPlayerFragment doubtVideoFragment = FullVideoPlayerFragment.newInstance(dataModel.getTopicData().getUrl().replace(".mp4", "/masterpl.m3u8")
                    , AudioPlayerManager.getInstance().getVideoPlayer().getCurrentPosition()
                    , AudioPlayerManager.getInstance().getVideoPlayer().getPlayWhenReady(),
                    dataModel.getTopicData().getId(), dataModel.getTopicData().getOrientation());
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // The fullscreen fragment is added on top of the drawer_layout container rather than
            // replacing it, so the list stays underneath.
            transaction.add(R.id.drawer_layout, doubtVideoFragment);
            transaction.commit();
        } else {
            FullVideoPlayerFragmentInPortraitMode doubtVideoFragment = FullVideoPlayerFragmentInPortraitMode.newInstance(dataModel.getTopicData().getUrl().replace(".mp4", "/masterpl.m3u8")
                    , AudioPlayerManager.getInstance().getVideoPlayer().getCurrentPosition()
                    , AudioPlayerManager.getInstance().getVideoPlayer().getPlayWhenReady(),
                    dataModel.getTopicData().getId(), dataModel.getTopicData().getOrientation());
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.drawer_layout, doubtVideoFragment);
            transaction.commit();
        }

        // The inline row goes back to its thumbnail and its loop stops. The shared player is not
        // stopped here.
        thumContainer.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        dataModel.getTopicData().setPlaying(false);
        handler.removeCallbacks(progressRunnable);
    }

    public final void startPlayback() {
        // An empty URL shows an error toast and leaves the row on its thumbnail without touching
        // the player.
        if (TextUtils.isEmpty(dataModel.getTopicData().getUrl())) {
            ToastHelper.show(activity, activity.getResources()
                    .getString(R.string.something_went_wrong), ToastType.ERROR);
            return;
        }

        thumContainer.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);

        // View.setRotation takes degrees, so the topic's orientation value is applied directly as
        // the surface rotation.
        playerView.getVideoSurfaceView().setRotation(dataModel.getTopicData().getOrientation());
        // Posts this row's adapter position on the app event dispatcher under
        // "doubt_playing_item_update".
        MainApp.getInstance().getEventDispatcher().post("doubt_playing_item_update", position);
        dataModel.getTopicData().setPlaying(true);
        ExoPlayer player = AudioPlayerManager.getInstance().createPlayer(activity, null);
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);

        playerView.setControllerVisibilityListener(controllerVisibilityListener);

        // The player, the thumbnail container and the thumbnail all get the same preview height
        // for the orientation, so swapping between them keeps the row height.
        playerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimeLineUtils.getPreviewHeight(dataModel.getTopicData().getOrientation())));
        thumContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimeLineUtils.getPreviewHeight(dataModel.getTopicData().getOrientation())));
        thumbnail.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimeLineUtils.getPreviewHeight(dataModel.getTopicData().getOrientation())));

        // The HLS playlist sits next to the uploaded mp4
        Uri uri = Uri.parse(dataModel.getTopicData().getUrl().replace(".mp4", "/masterpl.m3u8"));
        // For example, a URL ending in clips/a.mp4 is played from clips/a/masterpl.m3u8.
        // String.replace rewrites every ".mp4" in the URL, not only the suffix.
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
        // The seek comes after prepare, so playback resumes from the position saved by
        // updateProgress or onVideoClose.
        player.seekTo((long) dataModel.getTopicData().getPlaybackPosition());
        // Starts the one-second position loop.
        this.updateProgress();
    }

    public final void updateProgress() {
        // The position is copied only while the item is playing and a player exists. The repost
        // below happens in every case, so the loop runs until removeCallbacks stops it.
        if (dataModel.getTopicData().isPlaying() && AudioPlayerManager.getInstance().getVideoPlayer() != null) {
            dataModel.getTopicData().setPlaybackPosition((int) AudioPlayerManager.getInstance().getVideoPlayer().getCurrentPosition());
        }
        handler.postDelayed(progressRunnable, 1000);
    }

    @Override
    public void bind(final DoubtDataModel post, int pos) {
        super.bind(post, pos);
        // Resource 0 clears the previous image, so a recycled row does not show the old item's
        // thumbnail while the new one loads.
        thumbnail.setImageResource(0);
        thumContainer.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(post.getTopicData().getText())) {
            description.setText(post.getTopicData().getText());
            description.setVisibility(View.VISIBLE);
        }else {
            description.setVisibility(View.GONE);
        }
        // For example, .../a.mp4 gives the thumbnail .../a/thumb.0000000.jpg. The path stays null
        // when the URL is empty.
        String mediaPath = null;
        if (post.getTopicData() != null && !TextUtils.isEmpty(post.getTopicData().getUrl()))
            mediaPath = post.getTopicData().getUrl().replace(".mp4", "/thumb.0000000.jpg");
        // Cancels the loop left by the item this row showed before, before playback may be
        // restarted for the new item.
        handler.removeCallbacks(progressRunnable);
        // An item still flagged as playing resumes inline; startPlayback then resizes the views
        // itself.
        if (post.getTopicData().isPlaying()) {
            startPlayback();
        } else {
            thumContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimeLineUtils.getPreviewHeight(post.getTopicData().getOrientation())));
            thumbnail.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimeLineUtils.getPreviewHeight(post.getTopicData().getOrientation())));

        }
        CloudKeyProvider.loadThumbnail(thumbnail, mediaPath, post.getTopicData().getOrientation());

    }
}
