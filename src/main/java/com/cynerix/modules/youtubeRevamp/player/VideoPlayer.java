package com.cynerix.modules.youtubeRevamp.player;

/**
 * The YouTube player the list player screen drives once its player fragment reports it ready.
 */
public interface VideoPlayer {

    /** Loads and plays the video of this YouTube id from the given second. */
    void loadVideo(String videoId, float startSeconds);
}
