package com.cynerix.modules.youtubeRevamp.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.cynerix.app.AppConfig;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;

/**
 * Hosts the YouTube player of the list player screen. When started it initializes the YouTube
 * player API and reports to its PlayerListener: ready with a VideoPlayer that loads into the
 * API's player (its state as PlayerConstants states), or an error when the API can't give one.
 */
public class YoutubePlayerFragment extends Fragment implements YouTubePlayer.OnInitializedListener,
        YouTubePlayer.PlayerStateChangeListener, VideoPlayer {

    private PlayerListener playerListener;
    private YouTubePlayer player;

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (player == null) {
            com.google.android.youtube.player.YouTubePlayerFragment.newInstance()
                    .initialize(AppConfig.getInstance().getYoutubeApiKey(), this);
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /** Leaves full screen (the activity turns back to portrait). */
    public void exitFullScreen() {
        if (player != null) {
            player.setFullscreen(false);
        }
    }

    @Override
    public void loadVideo(String videoId, float startSeconds) {
        if (player != null) {
            player.loadVideo(videoId, (int) (startSeconds * 1000));
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        player = youTubePlayer;
        player.setPlayerStateChangeListener(this);
        if (playerListener != null) {
            playerListener.onReady(this);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (playerListener != null) {
            playerListener.onError(this, PlayerConstants.PlayerError.UNKNOWN);
        }
    }

    @Override
    public void onLoading() {
        if (playerListener != null) {
            playerListener.onStateChange(this, PlayerConstants.PlayerState.BUFFERING);
        }
    }

    @Override
    public void onLoaded(String videoId) {
        if (playerListener != null) {
            playerListener.onVideoId(this, videoId);
        }
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onVideoStarted() {
        if (playerListener != null) {
            playerListener.onStateChange(this, PlayerConstants.PlayerState.PLAYING);
        }
    }

    @Override
    public void onVideoEnded() {
        if (playerListener != null) {
            playerListener.onStateChange(this, PlayerConstants.PlayerState.ENDED);
        }
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {
        if (playerListener != null) {
            playerListener.onError(this, PlayerConstants.PlayerError.UNKNOWN);
        }
    }
}
