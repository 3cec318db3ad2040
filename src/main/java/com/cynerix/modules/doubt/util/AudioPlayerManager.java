package com.cynerix.modules.doubt.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import com.cynerix.app.MainApp;
import com.google.android.exoplayer2.ExoPlayer;

import java.io.IOException;

/**
 * The one player of doubt recordings (a MediaPlayer, prepared for one address at a time) and the one
 * player of doubt videos (an ExoPlayer), so that only one doubt plays at a time.
 */
public final class AudioPlayerManager {

    private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();

    private MediaPlayer player;
    private Uri currentUri;
    private ExoPlayer videoPlayer;

    private AudioPlayerManager() {
    }

    public static AudioPlayerManager getInstance() {
        return INSTANCE;
    }

    /** The recording player, or null before a recording was prepared. */
    public MediaPlayer getPlayer() {
        return player;
    }

    /** The recording now prepared, or null. */
    public Uri getCurrentUri() {
        return currentUri;
    }

    /** Prepares the recording at uri (in the background) in place of any other. */
    public void prepare(Uri uri) {
        stopAudio();
        currentUri = uri;
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        try {
            player.setDataSource(MainApp.getInstance(), uri);
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            stopAudio();
        }
    }

    /** Prepares the recording at uri in place of any other and starts it once it is ready. */
    public void play(Uri uri) {
        prepare(uri);
        if (player != null) {
            player.setOnPreparedListener(MediaPlayer::start);
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /** Stops and lets go of both players. */
    public void stop() {
        stopAudio();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    /** A new video player in place of any other. */
    public ExoPlayer createPlayer(Context context, String title) {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        videoPlayer = new ExoPlayer.Builder(context).build();
        return videoPlayer;
    }

    public ExoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    private void stopAudio() {
        if (player != null) {
            player.release();
            player = null;
        }
        currentUri = null;
    }
}
