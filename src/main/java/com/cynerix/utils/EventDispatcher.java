package com.cynerix.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * In-app events keyed by name, for screens that must hear of a change made elsewhere (a package
 * bought, a download finished). Listeners are called on the main thread, in the order posted;
 * unlike {@link PubSub}, whose listeners run on its worker thread.
 */
public class EventDispatcher {

    public interface EventListener {
        void onEvent(String event, Object data);
    }

    private final Map<String, Set<EventListener>> listeners = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Registers the listener for each of the events named. */
    public void register(EventListener listener, String... events) {
        if (listener == null || events == null) {
            return;
        }
        for (String event : events) {
            if (event == null) {
                continue;
            }
            Set<EventListener> set = listeners.get(event);
            if (set == null) {
                synchronized (this) {
                    set = listeners.get(event);
                    if (set == null) {
                        set = new CopyOnWriteArraySet<>();
                        listeners.put(event, set);
                    }
                }
            }
            set.add(listener);
        }
    }

    public void unregister(EventListener listener, String... events) {
        if (listener == null || events == null) {
            return;
        }
        for (String event : events) {
            Set<EventListener> set = event == null ? null : listeners.get(event);
            if (set != null) {
                set.remove(listener);
            }
        }
    }

    /** Tells every listener of the event, on the main thread; at once if posted from it. */
    public void post(final String event, final Object data) {
        final Set<EventListener> set = event == null ? null : listeners.get(event);
        if (set == null || set.isEmpty()) {
            return;
        }
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : set) {
                    listener.onEvent(event, data);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            mainHandler.post(delivery);
        }
    }
}
