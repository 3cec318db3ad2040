/*
 * Plays a doubt video in a dialog fragment while leaving the screen orientation and window flags
 * untouched. newInstance packs the url, start position, playing state, id and a surface rotation
 * into the arguments. initViews rotates the surface and, after 300 ms on the app's main handler,
 * creates the shared player through AudioPlayerManager, prepares the url and seeks to the start.
 * Back, or either toolbar icon, cancels pending setup, captures the position and play state, stops
 * the shared player, posts the position to the opening screen if it was playing, and dismisses.
 */
package com.cynerix.modules.doubt.ui;

import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.doubt.util.AudioPlayerManager;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ExoPlayer;

public class FullVideoPlayerFragmentInPortraitMode extends BaseDialogFragment implements BackPressHandler {
    @BindView(R.id.video_fl)
    public View video_fl;
    @BindView(R.id.video_toolbar)
    public View video_toolbar;
    @BindView(R.id.video_view)
    public PlayerView playerView;
    @BindView(R.id.exo_fullscreen_icon)
    public ImageView exoFullScreen;
    public String docId;
    private Runnable playerSetupRunnable;
    public PlayerControlView.VisibilityListener visibilityListener = new PlayerControlView.VisibilityListener() {
        @Override
        public void onVisibilityChange(int visibility) {
            video_toolbar.setVisibility(visibility);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.doubt_full_video_player_fragment;
    }

    @Override
    public boolean onBackPressed() {
        // Stops a setup that has not run yet. Otherwise a player would be created after the stop
        // below.
        if (playerSetupRunnable != null) {
            MainApp.getInstance().getMainHandler().removeCallbacks(playerSetupRunnable);
        }
        ExoPlayer player = AudioPlayerManager.getInstance().getVideoPlayer();
        int currentPosition = 0;
        boolean isPlaying = false;
        if (player != null) {
            // The position is read in milliseconds and cast to int. It stays 0 when no player was
            // created yet.
            currentPosition = (int) AudioPlayerManager.getInstance().getVideoPlayer().getCurrentPosition();
            isPlaying = AudioPlayerManager.getInstance().getVideoPlayer().getPlayWhenReady();
        }
        // The shared player is stopped only after its state has been read.
        AudioPlayerManager.getInstance().stop();

        // Hand the playback position back to the screen the player was opened from
        if (getHostActivity() instanceof DoubtDetailsActivity) {
            ((DoubtDetailsActivity) getHostActivity()).getToolbar().setElevation(5);

            // A paused video sends nothing, so the caller keeps its own position.
            if (isPlaying) {
                MainApp.getInstance().getEventDispatcher().post("doubt_video_update_details", Pair.create(docId, currentPosition));
            }
        } else {
            if (isPlaying) {
                MainApp.getInstance().getEventDispatcher().post("doubt_video_update_feed", Pair.create(docId, currentPosition));
            }
        }
        // Nothing about orientation or window flags is restored here, because this player never
        // changed them.
        dismiss();
        return true;
    }


    @OnClick({R.id.exo_fullscreen_icon, R.id.toolbar_back})
    public void exoPlayerIconClick() {
        onBackPressed();
    }

    public static FullVideoPlayerFragmentInPortraitMode newInstance(String videoUrl, long startPosition, boolean isPlaying, String id, int orientation) {
        FullVideoPlayerFragmentInPortraitMode feedVideoPlayerFragment = new FullVideoPlayerFragmentInPortraitMode();
        Bundle intentData = new Bundle();
        intentData.putString("url", videoUrl);
        intentData.putLong("start_time", startPosition);
        intentData.putString("id", id);
        intentData.putInt("orientation", orientation);
        intentData.putBoolean("playing", isPlaying);
        feedVideoPlayerFragment.setArguments(intentData);
        return feedVideoPlayerFragment;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        String videoUrl = bundle.getString("url");
        // Defaults to false, so a missing flag opens the video paused.
        boolean isPlaying = bundle.getBoolean("playing", false);
        long startTime = bundle.getLong("start_time");
        docId = bundle.getString("id");
        int orientation = bundle.getInt("orientation");

        // The rotation in degrees comes straight from the arguments and is 0 when absent.
        playerView.getVideoSurfaceView().setRotation(orientation);

        // The setup reads the captured arguments: play-when-ready first, then prepare, then a seek
        // to the start position in milliseconds.
        playerSetupRunnable = new Runnable() {
            @Override
            public void run() {
                ExoPlayer player = AudioPlayerManager.getInstance().createPlayer(getHostActivity(), null);
                playerView.setPlayer(player);
                player.setPlayWhenReady(isPlaying);
                playerView.setControllerVisibilityListener(visibilityListener);
                Uri uri = Uri.parse(videoUrl);
                player.setMediaItem(MediaItem.fromUri(uri));
                player.prepare();
                player.seekTo(startTime);
            }
        };
        // The delay is held in a field so that the back and view-destroy paths can cancel it.
        MainApp.getInstance().getMainHandler().postDelayed(playerSetupRunnable, 300);
    }

    /**
     * A player set up after the view is gone (the host recreated or closed within the 300 ms) would
     * never be released, so the pending setup is dropped with the view.
     */
    @Override
    public void onDestroyView() {
        MainApp.getInstance().getMainHandler().removeCallbacks(playerSetupRunnable);
        super.onDestroyView();
    }

    public int getPlayerMode() {
        return 0;
    }
}
