/*
 * Queues content file downloads and tracks their state for the rest of the app. A download call
 * builds a DownloadRequest keyed by content type plus file id, marks it downloading and submits it
 * to a four-thread pool whose priority queue orders waiting requests. Each request's run() calls
 * back into startDownload, which streams the HTTP body into the content file under a wake lock and
 * ends in onDownloadCompleted or onDownloadFailed. Three maps share that key: pending requests
 * (guarded by this manager's monitor), last status and byte progress. Each state change is
 * announced through MainApp's pub-sub, carrying the file id.
 */
package com.cynerix.modules.sync.contentdownloader;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.AppConfig;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.epubreader.FileUtils;
import com.cynerix.modules.sync.BaseSyncData;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.ContentTypeUtils;
import com.cynerix.utils.FilenameUtils;
import com.cynerix.utils.Logger;
import com.cynerix.utils.Utils;
import com.squareup.picasso.Downloader;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class ContentDownloadManager {
    private static final String TAG = "ContentDownloadManager";
    private static ContentDownloadManager instance = null;
    /**
     * Requests that are queued or running. An entry blocks a second download of the same key until
     * onDownloadCompleted or onDownloadFailed removes it, and it is only touched while holding
     * this manager's monitor.
     */
    private final HashMap<String, DownloadRequest> requests = new HashMap<String, DownloadRequest>();
    /**
     * Last known status per key. Entries outlive the request, and getDownloadStatus re-checks a
     * stored success against disk.
     */
    private final Map<String, DownloadStatus> statuses = Collections.synchronizedMap(new HashMap<String, DownloadStatus>());
    private final Map<String, DownloadProgressStatus> progressStatuses = Collections.synchronizedMap(new HashMap<String, DownloadProgressStatus>());
    private final ThreadPoolExecutor executor;
    private final OkHttpClient client;
    /**
     * Source of downloadID values. It only changes inside enqueue, which runs under the
     * synchronized download method, so ids grow in call order and break ties between equal
     * priorities.
     */
    private int requestCounter = 0;
    private PowerManager.WakeLock wakeLock;

    private ContentDownloadManager() {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.connectTimeout(60, TimeUnit.SECONDS);
        b.writeTimeout(60, TimeUnit.SECONDS);
        b.readTimeout(120, TimeUnit.SECONDS);
        b.retryOnConnectionFailure(true);
        client = b.build();
        // Create the ThreadPoolExecutor used for downloads.
        BlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<Runnable>();
        ThreadFactory threadFactory = Executors.defaultThreadFactory();
        RejectedExecutionHandler handler = new ContentDownloaderRejectedExecutionHandler();
        TimeUnit unit = TimeUnit.SECONDS;
        int maxThreads = 4;
        int coreThreadCount = maxThreads;
        long keepAliveTime = 10;
        // Core and maximum are both 4 and the queue is unbounded, so at most four downloads run at
        // once and the rest wait. While fewer than four threads exist, the executor hands a task
        // straight to a new thread, so early requests skip the priority ordering. Rejection only
        // happens after shutdown.
        executor = new ThreadPoolExecutor(coreThreadCount, maxThreads, keepAliveTime,
                unit, workQueue, threadFactory, handler);
        PowerManager pm = (PowerManager) MainApp.getInstance().getSystemService(Context.POWER_SERVICE);
        this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CDMangerWLTAG");

    }

    /**
     * The first call builds the client, the pool and the wake lock, so MainApp must already be
     * available for the power service.
     */
    public static ContentDownloadManager getInstance() {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new ContentDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Queues each item at LOW priority with no toast title. A null or empty list does nothing.
     */
    public void download(ContentType type, List<BaseSyncData> syncList) {
        if (CollectionUtils.isNotEmpty(syncList)) {
            for (BaseSyncData syncData : syncList) {
                download(type, syncData.getContentLink(), syncData.getId(), Priority.LOW);
            }
        }
    }

    public void download(ContentType type, BaseSyncData syncData, String titleForToast, int priority) {
        if (syncData != null) {
            download(type, syncData.getContentLink(), syncData.getId(), titleForToast, priority);
        }
    }

    public void download(ContentType type, String url, String fileId, int priority) {
        download(type, url, fileId, null, priority);
    }

    public void download(ContentType type, String url, String fileId, String titleForToast) {
        download(type, url, fileId, titleForToast, Priority.NORMAL);
    }

    /**
     * Does nothing when the content file already exists on disk, and leaves the stored status as
     * it was. If a request for the same key is pending, no second one is made, and its priority
     * value is only replaced by a larger number. Otherwise the status becomes DOWNLOAD_DOWNLOADING
     * and a progress-changed event is published before the request is queued, so listeners see the
     * new state before any thread can finish it.
     */
    public synchronized void download(ContentType type, String url, String fileId, String titleForToast, int priority) {
        if (!isDownloadedFileExist(type, fileId)) {
            boolean downloadRequired = true;
            String key = buildKey(type, fileId);
            DownloadRequest prevDownloadRequest = requests.get(key);
            if (prevDownloadRequest != null) {
                if (prevDownloadRequest.priority < priority) {
                    prevDownloadRequest.setPriority(priority);
                }
                downloadRequired = false;
            }
            if (downloadRequired) {
                String processedUrl = Utils.processWebViewUrl(url);

                DownloadRequest downloadRequest = new DownloadRequest(type, processedUrl, fileId, titleForToast);
                downloadRequest.setPriority(priority);
                requests.put(key, downloadRequest);
                statuses.put(key, DownloadStatus.DOWNLOAD_DOWNLOADING);
                MainApp.getInstance().getPubSub().publish(ContentTypeUtils.getDownloadProgressChangedPubSubKey(type), fileId);
                enqueue(downloadRequest);
            }
        }
    }

    public URL convertToURLEscapingIllegalCharacters(String stringUrl) {
        URL targetUrl = null;
        try {
            String decodedURL = URLDecoder.decode(stringUrl, "UTF-8");
            URL url = new URL(decodedURL);
            targetUrl = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return targetUrl;
    }

    /**
     * The id is set before submitting because compareTo uses it to order equal priorities.
     */
    private int enqueue(DownloadRequest downloadRequest) {
        ++requestCounter;
        downloadRequest.downloadID = requestCounter;
        executor.execute(downloadRequest);
        return downloadRequest.downloadID;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Joins the content type's string form with the file id. All three maps use this key.
     */
    private String buildKey(ContentType type, String fileId) {
        return type + fileId;
    }

    /**
     * Runs on a pool thread. With no connection it goes straight to the failure path. Otherwise it
     * streams the body into the destination file and reports progress on each read. Success needs
     * a full read plus a non-empty file, and then the request is handed to onDownloadCompleted or
     * onDownloadFailed.
     */
    protected final void startDownload(DownloadRequest downloadRequest) {
        // The partial wake lock keeps the CPU running while the screen is off. It is taken before
        // the network call and released at the end. The pool's threads share the one lock, so its
        // check and its acquire or release are done as one step.
        synchronized (this) {
            if (this.wakeLock != null) {
                // Wake locks count references by default, so each thread's acquire is matched by
                // its own release below, and the CPU stays awake while any download runs.
                this.wakeLock.acquire();
            }
        }
        if (AppConfig.getInstance().isDebug())
            Logger.d(TAG, "@@** startDownload : " + downloadRequest);
        Response downloadResponse = null;
        BufferedSink sink = null;
        File destinationFile = downloadRequest.destinationFile;
        boolean isDownloaded = false;
        if (Utils.isInternetConnected(MainApp.getInstance().getApplicationContext())) {
            try {
                Request request = new Request.Builder().url(downloadRequest.s3Path).build();
                downloadResponse = ContentDownloadManager.getInstance().getClient().newCall(request).execute();
                if (downloadResponse.isSuccessful()) {
                    long bytesCopied = 0;
                    if (!destinationFile.exists()) {
                        destinationFile.createNewFile();
                    }
                    ResponseBody responseBody = downloadResponse.body();
                    // This can be -1 when the server sends no length, and the value goes into the
                    // progress status unchanged.
                    long bytesTotal = responseBody.contentLength();
                    BufferedSource source = responseBody.source();
                    sink = Okio.buffer(Okio.sink(destinationFile));
                    long read;
                    long bufferSize = 2 * 1024;
                    // Each pass reads up to 2048 bytes into the sink's buffer and writes out only
                    // completed segments. Any leftover tail stays buffered until the flush in the
                    // finally block. Progress is published once per pass, so a 5000-byte body
                    // gives at least three events.
                    while ((read = source.read(sink.buffer(), bufferSize)) != -1) {
                        sink.emitCompleteSegments();
                        bytesCopied += read;
                        publishProgress(downloadRequest, bytesCopied, bytesTotal);
                    }
                    sink.writeAll(source);
                    isDownloaded = true;
                } else {
                    Logger.d(TAG, "response.isSuccessful() : " + isDownloaded);
                }
            } catch (Exception exception) {
                // Reports to analytics only while the device still appears online, so failures
                // from a dropped connection are not logged as crashes.
                if (Utils.isInternetConnected(MainApp.getInstance()))
                    AnalyticsHelper.logCrash("Content Type :" + downloadRequest.contentType + " FileID :" + downloadRequest.fileId);
                if (AppConfig.getInstance().isDebug())
                    exception.printStackTrace();
            } finally {
                // Flushing and closing here writes the buffered tail, so this must happen before
                // the length check below. A failed flush is only printed.
                if (sink != null) {
                    try {
                        sink.flush();
                        sink.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (downloadResponse != null) {
                    downloadResponse.close();
                }
            }
        }
        // A completed read still counts as failure if the file is missing or empty, for example
        // after a zero-length body.
        if (isDownloaded) {
            isDownloaded = destinationFile.exists() && destinationFile.length() > 0;
        }
        if (isDownloaded) {
            onDownloadCompleted(downloadRequest);
        } else {
            // Removes any partial or empty file so that isDownloadedFileExist does not report it
            // as downloaded.
            if (destinationFile != null && destinationFile.exists()) {
                destinationFile.delete();
            }
            onDownloadFailed(downloadRequest);
        }
        synchronized (this) {
            // Checking isHeld first keeps release from throwing on a lock that is not held.
            if (this.wakeLock != null && this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }
        }
    }

    /**
     * For quiz zip content, the file goes through Utils.unpackZipAndDelete, and a false result or
     * an exception sends the request to onDownloadFailed instead. On success the status is set to
     * DOWNLOAD_SUCCESS and a toast is shown unless the type is STOREFRONT_PACKAGE_TEST_SERIES. The
     * database status is set to -19, progress and the pending request are cleared, and the
     * completed event is published last.
     */
    public final void onDownloadCompleted(DownloadRequest downloadRequest) {
        if (AppConfig.getInstance().isDebug())
            Logger.d(TAG, "@@** onDownloadCompleted : " + downloadRequest);
        boolean processSuccess = true;
        String key = buildKey(downloadRequest.contentType, downloadRequest.fileId);
        if (downloadRequest.contentType.isQuizZipContent()) {
            try {
                processSuccess = Utils.unpackZipAndDelete(downloadRequest.destinationFile);
            } catch (Exception e) {
                if (AppConfig.getInstance().isDebug())
                    e.printStackTrace();
                processSuccess = false;
            }
        }
        if (!processSuccess) {
            onDownloadFailed(downloadRequest);
            return;
        }
        statuses.put(key, DownloadStatus.DOWNLOAD_SUCCESS);
        String pubSubKey = ContentTypeUtils.getDownloadCompletedPubSubKey(downloadRequest.contentType);
        if (!ContentType.STOREFRONT_PACKAGE_TEST_SERIES.equals(downloadRequest.contentType)) {
            showToast(DownloadStatus.DOWNLOAD_SUCCESS, downloadRequest.titleForToast);
        }
        ContentDatabase.getInstance().setDownloadStatus(downloadRequest.contentType, downloadRequest.fileId, -19);
        progressStatuses.remove(key);
        synchronized (this) {
            requests.remove(key);
        }
        MainApp.getInstance().getPubSub().publish(pubSubKey, downloadRequest.fileId);
    }

    /**
     * Download threads call this, and toasts need the main thread, so the message is posted to
     * MainApp's UI handler. An empty or null title shows nothing, and statuses other than success
     * or failure are ignored.
     */
    public static void showToast(final DownloadStatus status, final String titleForToast) {
        if (!TextUtils.isEmpty(titleForToast)) {
            if (status.equals(DownloadStatus.DOWNLOAD_SUCCESS)) {
                MainApp.getInstance().getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainApp.getInstance(), Utils.getString(R.string.download_success_toast) + " " + "\n" + titleForToast, Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (status.equals(DownloadStatus.DOWNLOAD_FAILED)) {
                MainApp.getInstance().getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainApp.getInstance(), Utils.getString(R.string.download_fail_toast) + " " + "\n" + titleForToast, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Records DOWNLOAD_FAILED and drops progress and the pending request, so a later download call
     * can queue a fresh attempt. Then it publishes the failed event and shows a toast when a title
     * was given.
     */
    public final void onDownloadFailed(DownloadRequest downloadRequest) {
        if (AppConfig.getInstance().isDebug())
            Logger.d(TAG, "@@** onDownloadFailed : " + downloadRequest);
        String key = buildKey(downloadRequest.contentType, downloadRequest.fileId);
        statuses.put(key, DownloadStatus.DOWNLOAD_FAILED);
        progressStatuses.remove(key);
        synchronized (this) {
            requests.remove(key);
        }
        String pubSubKey = ContentTypeUtils.getDownloadFailedPubSubKey(downloadRequest.contentType);
        MainApp.getInstance().getPubSub().publish(pubSubKey, downloadRequest.fileId);
        showToast(DownloadStatus.DOWNLOAD_FAILED, downloadRequest.titleForToast);
    }

    /**
     * Creates the key's progress entry on first use and overwrites it on each call. The published
     * event carries only the file id, so listeners read the numbers back through
     * getDownloadProgressStatus.
     */
    public final void publishProgress(DownloadRequest downloadRequest, long bytesCurrent, long bytesTotal) {
        String key = buildKey(downloadRequest.contentType, downloadRequest.fileId);
        DownloadProgressStatus progressStatus = progressStatuses.get(key);
        if (progressStatus == null) {
            progressStatus = new DownloadProgressStatus();
            progressStatuses.put(key, progressStatus);
        }
        progressStatus.updateData(bytesCurrent, bytesTotal);
        if (AppConfig.getInstance().isDebug())
            Logger.d(TAG, "## onProgressChanged " + progressStatus.getProgressInPercentage() + " :: " + progressStatus);
        String pubSubKey = ContentTypeUtils.getDownloadProgressChangedPubSubKey(downloadRequest.contentType);
        MainApp.getInstance().getPubSub().publish(pubSubKey, downloadRequest.fileId);
    }

    /**
     * The in-memory status wins when present. A stored DOWNLOAD_SUCCESS is checked against disk,
     * and if the file has gone it becomes DOWNLOAD_FAILED and is saved that way. With no entry the
     * answer comes from disk alone: DOWNLOAD_SUCCESS if the file exists, else
     * DOWNLOAD_NOT_STARTED.
     */
    public DownloadStatus getDownloadStatus(ContentType type, String fileId) {
        DownloadStatus downloadStatus;
        String key = buildKey(type, fileId);
        if (statuses.containsKey(key)) {
            downloadStatus = statuses.get(key);
            if (DownloadStatus.DOWNLOAD_SUCCESS.equals(downloadStatus)) {
                boolean isFileExist = isDownloadedFileExist(type, fileId);
                if (isFileExist) {
                    downloadStatus = DownloadStatus.DOWNLOAD_SUCCESS;
                } else {
                    downloadStatus = DownloadStatus.DOWNLOAD_FAILED;
                    statuses.put(key, downloadStatus);
                }
            }
        } else {
            boolean isFileExist = isDownloadedFileExist(type, fileId);
            if (isFileExist) {
                downloadStatus = DownloadStatus.DOWNLOAD_SUCCESS;
            } else {
                downloadStatus = DownloadStatus.DOWNLOAD_NOT_STARTED;
            }
        }
        return downloadStatus;
    }

    /**
     * For quiz zip content the check uses the path without its extension, so a content file 42.zip
     * is tested as 42 in the same folder. Other types check the content file itself.
     */
    public boolean isDownloadedFileExist(ContentType type, String fileId) {
        boolean isExist = false;
        File file = ContentTypeUtils.getContentFile(type, fileId);
        if (type.isQuizZipContent()) {
            String filePath = file.getParent();
            String fileName = file.getName();
            String extension;
            int pos = FilenameUtils.indexOfExtension(fileName);
            if (pos > -1) {
                extension = fileName.substring(pos + 1);
            } else {
                extension = null;
            }
            if (!TextUtils.isEmpty(extension) && fileName.endsWith(extension)) {
                fileName = fileName.substring(0, pos);
            }
            file = new File(filePath, fileName);
        }
        isExist = file.exists();
        return isExist;
    }

    public DownloadProgressStatus getDownloadProgressStatus(ContentType type, String fileId) {
        DownloadProgressStatus progressStatus = null;
        String key = buildKey(type, fileId);
        progressStatus = progressStatuses.get(key);
        return progressStatus;
    }

    /**
     * Finds the target with the same extension-stripping rule as isDownloadedFileExist. Dropping
     * the status makes getDownloadStatus fall back to disk. The database status is set to -20, and
     * any pending request or progress entry for the key stays in place.
     */
    public void deleteDownloadedFile(ContentType type, String fileId) {
        File file = ContentTypeUtils.getContentFile(type, fileId);
        if (file != null) {
            if (type.isQuizZipContent()) {
                String filePath = file.getParent();
                String fileName = file.getName();
                String extension;
                int pos = FilenameUtils.indexOfExtension(fileName);
                if (pos > -1) {
                    extension = fileName.substring(pos + 1);
                } else {
                    extension = null;
                }
                if (!TextUtils.isEmpty(extension) && fileName.endsWith(extension)) {
                    fileName = fileName.substring(0, pos);
                }
                file = new File(filePath, fileName);
            }
            if (file.exists()) {
                try {
                    FileUtils.forceDelete(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String key = buildKey(type, fileId);
        if (statuses.containsKey(key)) {
            statuses.remove(key);
        }
        ContentDatabase.getInstance().setDownloadStatus(type, fileId, -20);
    }

    /**
     * Empties the type's content folder but keeps the folder itself. Stored statuses are left as
     * they are, though getDownloadStatus re-checks a success against disk.
     */
    public void emptyDownloadedContentTypeFolder(ContentType type) {
        try {
            File destinationFile = new File(ContentTypeUtils.getContentFolderPath(type));
            if (destinationFile.exists()) {
                FileUtils.cleanDirectory(destinationFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For every storefront quiz mapping id in the database, clears the status, pending request and
     * progress under the STOREFRONT_PACKAGE_TEST_SERIES key. Files and tasks already in the
     * executor are left alone.
     */
    public void removeAllStorefrontQuizStatusFromMap() {
        List<String> quizList = ContentDatabase.getInstance().getAllStorefrontQuizMappingIds();
        if (!CollectionUtils.isEmpty(quizList)) {
            for (String quiz : quizList) {
                String key = buildKey(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, quiz);
                statuses.remove(key);
                synchronized (this) {
                    requests.remove(key);
                }
                progressStatuses.remove(key);
            }
        }
    }
}
