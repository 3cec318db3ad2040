package com.cynerix.modules.doubt.util;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts the doubt and comment media uploads still in flight; the upload worker and service count one down as it finishes. */
public final class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();
    private final AtomicInteger pending = new AtomicInteger();

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /** One more upload has started. */
    public void increment() {
        pending.incrementAndGet();
    }

    public void decrement() {
        pending.updateAndGet(n -> Math.max(0, n - 1));
    }

    public int getCount() {
        return pending.get();
    }
}
