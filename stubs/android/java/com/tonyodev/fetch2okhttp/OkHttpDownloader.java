/*
 * Stand-in for the Fetch2 OkHttp downloader (com.tonyodev.fetch2okhttp), which is not served here;
 * only the members the app calls: it hands Fetch the OkHttp client its downloads go through.
 */
package com.tonyodev.fetch2okhttp;

import okhttp3.OkHttpClient;

public class OkHttpDownloader {
    private final OkHttpClient client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
