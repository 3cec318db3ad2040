/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which is not served here; only the
 * members the app calls. Downloads are real: each runs over OkHttp on a background thread and writes
 * its file through the configured OkHttp client; the list of downloads is kept in memory for the
 * running process (Fetch keeps it in a database). Results and listener calls come on the main thread.
 */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public interface Fetch {

    /** Queues the request (a request already queued under its id is left as it is). */
    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    Fetch getDownloadsInGroup(int id, Func<List<Download>> func);

    /** Stops the download and forgets it; a downloaded file stays. */
    Fetch remove(int id);

    /** Stops the download; it stays listed as cancelled. */
    Fetch cancel(int id);

    Fetch addListener(FetchListener listener);

    final class Impl implements Fetch {
        private static Impl instance;

        private final Map<Integer, Item> downloads = new LinkedHashMap<>();
        private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
        private final ExecutorService executor = Executors.newFixedThreadPool(2);
        private final Handler main = new Handler(Looper.getMainLooper());
        private final OkHttpClient client;

        private Impl(FetchConfiguration configuration) {
            client = configuration.getHttpDownloader().getClient();
        }

        /** The one Fetch of the process (made with the first configuration given). */
        public static synchronized Fetch getInstance(FetchConfiguration configuration) {
            if (instance == null) instance = new Impl(configuration);
            return instance;
        }

        @Override
        public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
            Item item;
            synchronized (downloads) {
                if (downloads.containsKey(request.getId())
                        && downloads.get(request.getId()).status != Status.CANCELLED) {
                    main.post(() -> { if (func2 != null) func2.call(new Error("request already queued")); });
                    return this;
                }
                item = new Item(request);
                downloads.put(item.getId(), item);
            }
            notify(item);
            main.post(() -> { if (func != null) func.call(request); });
            executor.execute(() -> run(item));
            return this;
        }

        private void run(Item item) {
            if (item.status != Status.QUEUED) return;
            item.status = Status.DOWNLOADING;
            File target = new File(item.getFile());
            File part = new File(target.getPath() + ".part");
            try (Response response = client.newCall(new okhttp3.Request.Builder().url(item.getUrl()).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                long length = response.body().contentLength();
                File dir = target.getParentFile();
                if (dir != null) dir.mkdirs();
                long read = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (item.status != Status.DOWNLOADING) {
                            part.delete();
                            return;
                        }
                        out.write(buffer, 0, n);
                        read += n;
                        int progress = length > 0 ? (int) (read * 100 / length) : -1;
                        if (progress != item.progress) {
                            item.progress = progress;
                            notify(item);
                        }
                    }
                }
                if (!part.renameTo(target)) throw new java.io.IOException("cannot write " + target);
                item.progress = 100;
                item.status = Status.COMPLETED;
            } catch (Exception e) {
                part.delete();
                if (item.status == Status.DOWNLOADING) item.status = Status.FAILED;
            }
            notify(item);
        }

        private void notify(Item item) {
            Status status = item.status;
            main.post(() -> {
                for (FetchListener listener : listeners) {
                    switch (status) {
                        case QUEUED: listener.onQueued(item); break;
                        case DOWNLOADING: listener.onProgress(item); break;
                        case COMPLETED: listener.onCompleted(item); break;
                        case FAILED: listener.onError(item); break;
                        case CANCELLED: listener.onCancelled(item); break;
                        case REMOVED: listener.onRemoved(item); break;
                    }
                }
            });
        }

        @Override
        public Fetch getDownloadsInGroup(int id, Func<List<Download>> func) {
            List<Download> list = new ArrayList<>();
            synchronized (downloads) {
                for (Item item : downloads.values()) {
                    if (item.getGroup() == id) list.add(item);
                }
            }
            main.post(() -> func.call(list));
            return this;
        }

        @Override
        public Fetch remove(int id) {
            Item item;
            synchronized (downloads) {
                item = downloads.remove(id);
            }
            if (item != null) {
                item.status = Status.REMOVED;
                notify(item);
            }
            return this;
        }

        @Override
        public Fetch cancel(int id) {
            Item item;
            synchronized (downloads) {
                item = downloads.get(id);
            }
            if (item != null && (item.status == Status.QUEUED || item.status == Status.DOWNLOADING)) {
                item.status = Status.CANCELLED;
                notify(item);
            }
            return this;
        }

        @Override
        public Fetch addListener(FetchListener listener) {
            if (!listeners.contains(listener)) listeners.add(listener);
            return this;
        }

        private static final class Item implements Download {
            private final Request request;
            volatile Status status = Status.QUEUED;
            volatile int progress = -1;

            Item(Request request) {
                this.request = request;
            }

            @Override public int getId() { return request.getId(); }
            @Override public String getUrl() { return request.getUrl(); }
            @Override public String getFile() { return request.getFile(); }
            @Override public int getGroup() { return request.getGroupId(); }
            @Override public int getProgress() { return progress; }
            @Override public Status getStatus() { return status; }
            @Override public com.tonyodev.fetch2core.Extras getExtras() { return request.getExtras(); }
            @Override public String getTag() { return request.getTag(); }
        }
    }
}
