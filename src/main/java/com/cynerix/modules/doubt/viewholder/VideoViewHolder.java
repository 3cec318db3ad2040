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
import com.cynerix.modules.doubt.ui.PlayerView;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.utils.ToastType;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.PlayerControlView;

import d.n.d.q_2;

import com.cynerix.share.ShareHelper;
import core.app.modules.media.MediaSourceManager;
import core.app.modules.doubt.listener.DoubtActionListener;
import core.app.modules.doubt.player.VideoPlayerManager;
import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.analytics.Analytics;
import com.cynerix.utils.ToastHelper;
import g.h.b.c.x0;

/**
 * Doubt list item that shows a thumbnail until tapped, then plays the item's HLS stream inline
 * through the player shared by VideoPlayerManager.
 */
public class VideoViewHolder extends LCSViewHolder {

    @BindView
    public PlayerView playerView;

    @BindView
    public SimpleDraweeView thumbnail;

    @BindView
    public View videoView;

    @BindView
    public View toolbarView;

    @BindView
    public ImageView videoImageView;

    @BindView
    public View thumContainer;

    @BindView
    public TextView description;

    public Handler handler = new Handler();

    /**
     * Shows and hides the toolbar together with the player controls by passing the same visibility
     * value through.
     */
    public PlayerControlView.VisibilityListener controllerVisibilityListener = new PlayerControlView.VisibilityListener() {
        @Override
        public void onVisibilityChange(int visibility) {
            toolbarView.setVisibility(visibility);
        }
    };

    /**
     * updateProgress re-posts this every second. bind and onVideoClose remove it to end the chain.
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
    }

    /**
     * Logs the content view with the doubt id as a string before playback starts.
     */
    @OnClick
    public void preparePlayer() {
        String from = ShareHelper.buildDeepLink("DOUBT", "" + doubtModel.getData().getId());
        Analytics.logContentView("" + doubtModel.getData().getId(), "video", "doubt", from);
        startPlayback();
    }

    @OnClick
    public void onClickDes() {
        CloudKeyProvider.showDescription(activity, doubtModel.getData());
    }

    /**
     * Returns the item to its thumbnail state and keeps the k0() value in the model as the
     * playback position, so it survives after the player is released.
     */
    @OnClick
    public void onVideoClose() {
        thumContainer.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        doubtModel.getData().setPlaying(false);
        // Read before releasePlayer() so the value comes from the player being closed. The long is
        // narrowed to int.
        if (VideoPlayerManager.getInstance().getCurrentPlayer() != null)
            doubtModel.getData().setPlaybackPosition((int) VideoPlayerManager.getInstance().getCurrentPlayer().k0());
        VideoPlayerManager.getInstance().releasePlayer();
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Picks the landscape or portrait full-screen fragment from the item's rotation and adds it
     * over R.id.drawer_layout. Unlike onVideoClose, this does not release the shared player or
     * store a position.
     */
    @OnClick
    public void playVideoOnLandScapMode() {
        if (TimeLineUtils.isLandscape(doubtModel.getData().getRotation())) {
            // This is the same URL rewrite as inline playback, e.g. "…/clip.mp4" becomes
            // "…/clip/masterpl.m3u8". replace() rewrites every ".mp4" in the string.
            FullVideoPlayerFragment doubtVideoFragment = FullVideoPlayerFragment.newInstance(doubtModel.getData().getMediaUrl().replace(".mp4", "/masterpl.m3u8")
                    , VideoPlayerManager.getInstance().getCurrentPlayer().k0()
                    , VideoPlayerManager.getInstance().getCurrentPlayer().Q(),
                    doubtModel.getData().getId(), doubtModel.getData().getRotation());
            q_2 transaction = activity.getSupportFragmentManager().b();
            transaction.a(R.id.drawer_layout, doubtVideoFragment);
            transaction.b();
        } else {
            FullVideoPlayerFragmentInPortraitMode doubtVideoFragment = FullVideoPlayerFragmentInPortraitMode.newInstance(doubtModel.getData().getMediaUrl().replace(".mp4", "/masterpl.m3u8")
                    , VideoPlayerManager.getInstance().getCurrentPlayer().k0()
                    , VideoPlayerManager.getInstance().getCurrentPlayer().Q(),
                    doubtModel.getData().getId(), doubtModel.getData().getRotation());
            q_2 transaction = activity.getSupportFragmentManager().b();
            transaction.a(R.id.drawer_layout, doubtVideoFragment);
            transaction.b();
        }

        thumContainer.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        doubtModel.getData().setPlaying(false);
    }

    public final void startPlayback() {
        // A null or empty media URL shows an error toast and leaves views, model and player
        // untouched.
        if (TextUtils.isEmpty(doubtModel.getData().getMediaUrl())) {
            ToastHelper.show(activity, activity.getResources()
                    .getString(R.string.something_went_wrong), ToastType.ERROR);
            return;
        }

        thumContainer.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);

        playerView.setTextureViewRotation(doubtModel.getData().getRotation());
        MainApp.getInstance().getEventDispatcher().post("doubt_playing_item_update", position);
        doubtModel.getData().setPlaying(true);
        x0 player = VideoPlayerManager.getInstance().getPlayer(activity);
        playerView.setPlayer(player);
        player.c(true);

        playerView.setControllerVisibilityListener(controllerVisibilityListener);

        // All three views get the same rotation-based height, so the player and the thumbnail fill
        // the same area.
        playerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimeLineUtils.getVideoHeight(doubtModel.getData().getRotation())));
        thumContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimeLineUtils.getVideoHeight(doubtModel.getData().getRotation())));
        thumbnail.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimeLineUtils.getVideoHeight(doubtModel.getData().getRotation())));

        // The HLS playlist sits next to the uploaded mp4
        Uri uri = Uri.parse(doubtModel.getData().getMediaUrl().replace(".mp4", "/masterpl.m3u8"));
        player.a(MediaSourceManager.getInstance().getMediaSourceFactory().a(uri));
        // Passes the stored position, widened back to long. It is the value kept by updateProgress
        // or onVideoClose.
        player.a((long) doubtModel.getData().getPlaybackPosition());
        this.updateProgress();
    }

    /**
     * Stores k0() only while the item is marked playing and a player exists. It re-posts itself
     * every 1000 ms either way, until its callbacks are removed.
     */
    public final void updateProgress() {
        if (doubtModel.getData().isPlaying() && VideoPlayerManager.getInstance().getCurrentPlayer() != null) {
            doubtModel.getData().setPlaybackPosition((int) VideoPlayerManager.getInstance().getCurrentPlayer().k0());
        }
        handler.postDelayed(progressRunnable, 1000);
    }

    @Override
    public void bind(final DoubtDataModel post, int pos) {
        super.bind(post, pos);
        // Clears the previous item's image on a recycled holder before the new thumbnail loads.
        thumbnail.setImageResource(0);
        thumContainer.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(post.getData().getDescription())) {
            description.setText(post.getData().getDescription());
            description.setVisibility(View.VISIBLE);
        }else {
            description.setVisibility(View.GONE);
        }
        // The thumbnail sits beside the mp4, e.g. "…/clip.mp4" becomes "…/clip/thumb.0000000.jpg".
        // With no media URL, null is passed to loadThumbnail.
        String mediaPath = null;
        if (post.getData() != null && !TextUtils.isEmpty(post.getData().getMediaUrl()))
            mediaPath = post.getData().getMediaUrl().replace(".mp4", "/thumb.0000000.jpg");
        // Cancels any pending tick from the previous item first. startPlayback below posts a fresh
        // one, so without this two chains could run.
        handler.removeCallbacks(progressRunnable);
        // An item still marked playing restarts inline when re-bound. Other items only get their
        // rotation-based sizes.
        if (post.getData().isPlaying()) {
            startPlayback();
        } else {
            thumContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimeLineUtils.getVideoHeight(post.getData().getRotation())));
            thumbnail.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimeLineUtils.getVideoHeight(post.getData().getRotation())));

        }
        CloudKeyProvider.loadThumbnail(thumbnail, mediaPath, post.getData().getRotation());

    }
}
