/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which is not served here; only the
 * members the app calls.
 */
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2okhttp.OkHttpDownloader;

/** How Fetch downloads: through which HTTP downloader. */
public class FetchConfiguration {
    private final OkHttpDownloader httpDownloader;

    private FetchConfiguration(OkHttpDownloader httpDownloader) {
        this.httpDownloader = httpDownloader;
    }

    public OkHttpDownloader getHttpDownloader() {
        return httpDownloader;
    }

    public static class Builder {
        private OkHttpDownloader httpDownloader;

        public Builder(Context context) {
        }

        public Builder setHttpDownloader(OkHttpDownloader httpDownloader) {
            this.httpDownloader = httpDownloader;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(httpDownloader == null ? new OkHttpDownloader(new okhttp3.OkHttpClient()) : httpDownloader);
        }
    }
}
