/*
 * Stand-in for the Amazon IVS player SDK's engine (not runnable here: native): a Player that plays
 * nothing and reports the states a real one would go through. It reads the HLS playlist it is given
 * (off the main thread, as the engine does) for the stream's renditions and, for a recording, its
 * length; it decodes no media.
 */
package com.amazonaws.ivs.player;

import android.net.Uri;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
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
    private long duration;
    private Set<Quality> qualities = Collections.emptySet();
    private Quality quality;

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
        return duration;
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
        String address = uri == null ? null : uri.toString();
        if (address != null && address.startsWith("http")) {
            new Thread(() -> read(uri, address)).start();
        }
    }

    /** The master playlist's renditions, and the length of a recording (EVENT or VOD) from its first rendition. */
    private void read(Uri loaded, String address) {
        Set<Quality> found = new LinkedHashSet<>();
        long length = 0L;
        try {
            List<String> lines = fetch(address);
            String variant = null;
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                if (line.startsWith("#EXT-X-STREAM-INF:") && i + 1 < lines.size()) {
                    String name = attribute(line, "NAME");
                    String[] size = String.valueOf(attribute(line, "RESOLUTION")).split("x");
                    int width = size.length == 2 ? Integer.parseInt(size[0]) : 0;
                    int height = size.length == 2 ? Integer.parseInt(size[1]) : 0;
                    found.add(new Quality(name != null ? name : height + "p", width, height));
                    if (variant == null) {
                        variant = URI.create(address).resolve(lines.get(i + 1).trim()).toString();
                    }
                }
            }
            List<String> media = variant == null ? lines : fetch(variant);
            boolean recorded = false;
            for (String line : media) {
                if (line.startsWith("#EXT-X-PLAYLIST-TYPE:") || line.startsWith("#EXT-X-ENDLIST")) {
                    recorded = true;
                } else if (line.startsWith("#EXTINF:")) {
                    length += (long) (Double.parseDouble(line.substring(8).split(",")[0]) * 1000);
                }
            }
            if (!recorded) {
                length = 0L;
            }
        } catch (Exception e) {
            found.clear();
        }
        long total = length;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (uri != loaded) {
                return;
            }
            qualities = Collections.unmodifiableSet(found);
            quality = found.isEmpty() ? null : found.iterator().next();
            duration = total;
            for (Listener l : listeners) {
                l.onDurationChanged(total);
                if (quality != null) {
                    l.onQualityChanged(quality);
                }
            }
        });
    }

    private static List<String> fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try (InputStream in = connection.getInputStream()) {
            List<String> lines = new ArrayList<>();
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                lines.add(line.trim());
            }
            return lines;
        } finally {
            connection.disconnect();
        }
    }

    private static String attribute(String line, String key) {
        for (String part : line.substring(line.indexOf(':') + 1).split(",(?=[A-Z-]+=)")) {
            if (part.startsWith(key + "=")) {
                return part.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    @Override
    public void seekTo(long position) {
        this.position = Math.max(0L, duration > 0L ? Math.min(position, duration) : position);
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
        duration = 0L;
        qualities = Collections.emptySet();
        quality = null;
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
        return qualities;
    }

    @Override
    public Quality getQuality() {
        return quality;
    }

    @Override
    public void setQuality(Quality quality) {
        autoQuality = false;
        this.quality = quality;
        for (Listener l : listeners) {
            l.onQualityChanged(quality);
        }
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
