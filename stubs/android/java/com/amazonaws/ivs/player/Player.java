/*
 * Stand-in for the Amazon IVS player SDK (com.amazonaws:ivs-player), whose media engine is a native
 * Android library that can't load on a desktop JVM. It plays nothing: load() records the URL and
 * reports READY, play()/pause() report PLAYING/IDLE to the listeners. Members the app calls only.
 */
package com.amazonaws.ivs.player;

import android.content.Context;
import android.net.Uri;

import java.nio.ByteBuffer;
import java.util.Set;

public interface Player {

    enum State { IDLE, READY, BUFFERING, PLAYING, ENDED }

    abstract class Listener {
        public abstract void onCue(Cue cue);

        public abstract void onDurationChanged(long duration);

        public abstract void onStateChanged(State state);

        public abstract void onError(PlayerException exception);

        public abstract void onRebuffering();

        public abstract void onSeekCompleted(long position);

        public abstract void onVideoSizeChanged(int width, int height);

        public abstract void onQualityChanged(Quality quality);

        public void onMetadata(String mediaType, ByteBuffer data) {
        }

        public void onAnalyticsEvent(String name, String properties) {
        }
    }

    class Factory {
        private Factory() {
        }

        public static Player create(Context context) {
            return new SilentPlayer();
        }
    }

    State getState();

    long getPosition();

    long getDuration();

    long getBufferedPosition();

    long getLiveLatency();

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void load(Uri uri);

    void seekTo(long position);

    void play();

    void pause();

    void release();

    void setMuted(boolean muted);

    boolean isMuted();

    Set<Quality> getQualities();

    Quality getQuality();

    void setQuality(Quality quality);

    void setAutoQualityMode(boolean auto);

    boolean isAutoQualityMode();
}
