package com.cynerix.modules.youtubeRevamp.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;

/**
 * What a YoutubePlayerFragment reports about its player.
 */
public interface PlayerListener {

    void onReady(VideoPlayer player);

    void onStateChange(VideoPlayer player, PlayerConstants.PlayerState state);

    void onCurrentSecond(VideoPlayer player, float second);

    void onVideoId(VideoPlayer player, String videoId);

    void onError(VideoPlayer player, PlayerConstants.PlayerError error);
}
