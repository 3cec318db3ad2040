package com.cynerix.modules.videos.internal;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.feature.myContent.helper.MyContentHelper;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.downloadEbooks.repo.db.ContentDownloadTags;
import com.cynerix.modules.videos.pojos.PurchaseRecord;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.ResolvingDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The recorded videos' offline downloads: one download manager (its own index and cache folder, apart
 * from the quiz's video solutions), run by {@link VideoDownloadService}, and the state of each download
 * by its URI as the screens ask for it. Each download is recorded for the signed-in user who asked
 * for it (ContentDatabase.addContentMapping).
 */
public class DrmHelper implements DownloadManager.Listener {
    private static DownloadManager downloadManager;
    private static Cache downloadCache;
    private static DrmHelper instance;

    private final Context context;
    private final Map<Uri, Download> downloads = new HashMap<>();

    private DrmHelper(Context context) {
        this.context = context.getApplicationContext();
        DownloadManager manager = getDownloadManager(this.context);
        try (DownloadCursor cursor = manager.getDownloadIndex().getDownloads()) {
            while (cursor.moveToNext()) {
                Download download = cursor.getDownload();
                downloads.put(download.request.uri, download);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        manager.addListener(this);
    }

    public static synchronized DrmHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DrmHelper(context);
        }
        return instance;
    }

    /** The manager the download service runs; videos download over HTTP, with the user's token, into the download cache. */
    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            Context app = context.getApplicationContext();
            StandaloneDatabaseProvider database = new StandaloneDatabaseProvider(app);
            Cache cache = new SimpleCache(new File(app.getFilesDir(), "video_downloads"), new NoOpCacheEvictor(), database);
            downloadCache = cache;
            CacheDataSource.Factory cacheFactory = new CacheDataSource.Factory()
                    .setCache(cache)
                    .setUpstreamDataSourceFactory(getAuthorizedDataSourceFactory(app));
            downloadManager = new DownloadManager(app, new DefaultDownloadIndex(database, "videos"),
                    new DefaultDownloaderFactory(cacheFactory, Executors.newFixedThreadPool(2)));
        }
        return downloadManager;
    }

    /**
     * What the player reads media through: the download cache first (a downloaded video plays from
     * it), else HTTP with the user's token; playing writes nothing to the cache.
     */
    public static DataSource.Factory getDataSourceFactory(Context context) {
        getDownloadManager(context);
        return new CacheDataSource.Factory()
                .setCache(downloadCache)
                .setUpstreamDataSourceFactory(getAuthorizedDataSourceFactory(context.getApplicationContext()))
                .setCacheWriteDataSinkFactory(null);
    }

    /** Plain HTTP as the player fetches media: the app's user agent, redirects across protocols allowed. */
    public static DefaultHttpDataSource.Factory getHttpDataSourceFactory(Context context) {
        return new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(context, context.getPackageName()))
                .setAllowCrossProtocolRedirects(true);
    }

    /** HTTP that sends the signed-in user's token with each request, as the app's other clients do. */
    private static DataSource.Factory getAuthorizedDataSourceFactory(Context context) {
        return new ResolvingDataSource.Factory(getHttpDataSourceFactory(context), dataSpec -> {
            String token = MainApp.getInstance().getUserToken();
            return token == null ? dataSpec : dataSpec.withAdditionalHeaders(Collections.singletonMap("X-JWT-Token", token));
        });
    }

    /** Every download the manager knows, by its URI. */
    /** Where each video (by id) of the user's bought packages streams from. */
    private final Map<String, Uri> videoUris = new java.util.concurrent.ConcurrentHashMap<>();

    public void registerVideoUri(String videoId, Uri uri) {
        if (videoId != null && uri != null) {
            videoUris.put(videoId, uri);
        }
    }

    public Map<Uri, Download> getDownloads() {
        return downloads;
    }

    public Download getDownload(Uri uri) {
        return downloads.get(uri);
    }

    /** The request of a finished download of this URI (to play it offline), or null. */
    public DownloadRequest getDownloadRequest(Uri uri) {
        Download download = downloads.get(uri);
        return download != null && download.state == Download.STATE_COMPLETED ? download.request : null;
    }

    /**
     * Downloads a video (unless it is downloaded or downloading already): the media item's default
     * tracks, with the video and the package it was bought in as the request's data, through the
     * download service.
     */
    public void startDownload(Context context, FragmentManager fragmentManager, MediaItem mediaItem, VideoItem videoItem) {
        // The signed-in user has the video on the device (also when another user downloaded it first).
        String userId = MainApp.getInstance().getUserId();
        if (userId != null) {
            ContentDatabase.getInstance().addContentMapping(userId, videoItem.getVideoId(),
                    ContentDownloadTags.VIDEO_DOWNLOAD.getContentName(), mediaItem.localConfiguration.uri.toString(), null, null);
        }
        Download download = downloads.get(mediaItem.localConfiguration.uri);
        if (download != null && download.state != Download.STATE_FAILED) {
            MyContentHelper.Companion.updateDownloadingCancel(true);
            return;
        }
        DownloadHelper helper = DownloadHelper.forMediaItem(context, mediaItem, new DefaultRenderersFactory(context),
                getAuthorizedDataSourceFactory(context));
        helper.prepare(new DownloadHelper.Callback() {
            @Override
            public void onPrepared(DownloadHelper prepared) {
                byte[] data = Util.getUtf8Bytes(new Gson().toJson(new PurchaseRecord(videoItem.getPackageId(), new Gson().toJson(videoItem))));
                DownloadService.sendAddDownload(context, VideoDownloadService.class, prepared.getDownloadRequest(data), false);
                prepared.release();
                // The Flutter page that asked for it hears that it is downloading.
                MyContentHelper.Companion.updateDownloadingCancel(true);
            }

            @Override
            public void onPrepareError(DownloadHelper prepared, IOException e) {
                e.printStackTrace();
                prepared.release();
                MyContentHelper.Companion.updateDownloadingCancel(false);
            }
        });
    }

    /** Stops and deletes the download of this URI with its cached media. */
    public void removeDownload(Uri uri) {
        Download download = downloads.get(uri);
        if (download != null) {
            DownloadService.sendRemoveDownload(context, VideoDownloadService.class, download.request.id, false);
        }
    }

    /**
     * The address the video's Widevine licence is asked for on the app's server: its licence source,
     * whether it is a live class's, whether the licence is kept offline, the content id and the token
     * the server gave with the video.
     */
    public static String buildLicenseUrl(String source, boolean live, boolean offline, String id, String token) {
        return Uri.parse(AppConfig.BASE_URL + "videos/drm/license").buildUpon()
                .appendQueryParameter("source", source == null ? "" : source)
                .appendQueryParameter("type", live ? "live" : "vod")
                .appendQueryParameter("offline", String.valueOf(offline))
                .appendQueryParameter("id", id == null ? "" : id)
                .appendQueryParameter("token", token == null ? "" : token)
                .build().toString();
    }

    /** The same, for a licence named by its provider instead of a token. */
    public static String buildLicenseUrl(String source, boolean live, boolean offline, String id, int provider) {
        return Uri.parse(buildLicenseUrl(source, live, offline, id, (String) null)).buildUpon()
                .appendQueryParameter("provider", String.valueOf(provider))
                .build().toString();
    }

    /** A helper that fetches and keeps the video's offline licence (offline: kept for downloads). */
    public static OfflineLicenseHelper createOfflineLicenseHelper(VideoItem item, Boolean offline) {
        String id = item.isScheduled() ? item.getScheduleId() : item.getVideoId();
        return OfflineLicenseHelper.newWidevineInstance(
                buildLicenseUrl(item.getLicenseSource(), item.isScheduled(), Boolean.TRUE.equals(offline), id, item.getLicenseToken()),
                getHttpDataSourceFactory(MainApp.getInstance()), new DrmSessionEventListener.EventDispatcher());
    }

    /** The offline licence helper for a licence address the caller built (the Flutter video screen's). */
    public static OfflineLicenseHelper createOfflineLicenseHelper(String licenseUrl) {
        return OfflineLicenseHelper.newWidevineInstance(licenseUrl,
                getHttpDataSourceFactory(MainApp.getInstance()), new DrmSessionEventListener.EventDispatcher());
    }

    /** A data source that reads media and manifests as the downloads do (with the user's token). */
    public static DataSource createDataSource() {
        return getAuthorizedDataSourceFactory(MainApp.getInstance()).createDataSource();
    }

    public static DataSource getDataSource() {
        return createDataSource();
    }

    /** The id of the download of this URI, or null. */
    public String getDownloadId(Uri uri) {
        Download download = downloads.get(uri);
        return download == null ? null : download.request.id;
    }

    /** The video (as JSON) that the download of this URI was made for, or null. */
    public String getOfflineVideoJson(Uri uri) {
        Download download = downloads.get(uri);
        if (download == null || download.request.data.length == 0) {
            return null;
        }
        PurchaseRecord record = new Gson().fromJson(Util.fromUtf8Bytes(download.request.data), PurchaseRecord.class);
        return record == null ? null : record.getJson();
    }

    /** Adds the download again (e.g. with a renewed licence's key set id). */
    public void redownload(DownloadRequest request) {
        DownloadService.sendAddDownload(context, VideoDownloadService.class, request, false);
    }

    /** Keeps the download's new state (a copy with a renewed key set id) for its URI. */
    public void updateDownload(Uri uri, Download download) {
        downloads.put(uri, download);
    }

    @Override
    public void onDownloadChanged(DownloadManager manager, Download download, Exception finalException) {
        downloads.put(download.request.uri, download);
    }

    @Override
    public void onDownloadRemoved(DownloadManager manager, Download download) {
        downloads.remove(download.request.uri);
    }
}
