/*
 * Stand-in for the Amazon IVS player SDK's engine (not runnable here: native): a Player that plays
 * nothing and reports the states a real one would go through.
 */
package com.amazonaws.ivs.player;

import android.net.Uri;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

final class SilentPlayer implements Player {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private State state = State.IDLE;
    private Uri uri;
    private long position;
    private boolean muted;
    private boolean autoQuality = true;

    @Override
    public State getState() {
        return state;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getDuration() {
        return 0L;
    }

    @Override
    public long getBufferedPosition() {
        return position;
    }

    @Override
    public long getLiveLatency() {
        return 0L;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void load(Uri uri) {
        this.uri = uri;
        setState(State.READY);
    }

    @Override
    public void seekTo(long position) {
        this.position = Math.max(0L, position);
        for (Listener l : listeners) {
            l.onSeekCompleted(this.position);
        }
    }

    @Override
    public void play() {
        if (uri != null) {
            setState(State.PLAYING);
        }
    }

    @Override
    public void pause() {
        if (state == State.PLAYING) {
            setState(State.READY);
        }
    }

    @Override
    public void release() {
        listeners.clear();
        uri = null;
        state = State.IDLE;
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public Set<Quality> getQualities() {
        return Collections.emptySet();
    }

    @Override
    public Quality getQuality() {
        return null;
    }

    @Override
    public void setQuality(Quality quality) {
        autoQuality = false;
    }

    @Override
    public void setAutoQualityMode(boolean auto) {
        autoQuality = auto;
    }

    @Override
    public boolean isAutoQualityMode() {
        return autoQuality;
    }

    private void setState(State next) {
        state = next;
        for (Listener l : listeners) {
            l.onStateChanged(next);
        }
    }
}
