package com.cynerix.modules.youtubeRevamp.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;

/**
 * A PlayerListener that ignores every report; listeners override the ones they need.
 */
public abstract class PlayerListenerAdapter implements PlayerListener {

    @Override
    public void onReady(VideoPlayer player) {
    }

    @Override
    public void onStateChange(VideoPlayer player, PlayerConstants.PlayerState state) {
    }

    @Override
    public void onCurrentSecond(VideoPlayer player, float second) {
    }

    @Override
    public void onVideoId(VideoPlayer player, String videoId) {
    }

    @Override
    public void onError(VideoPlayer player, PlayerConstants.PlayerError error) {
    }
}
