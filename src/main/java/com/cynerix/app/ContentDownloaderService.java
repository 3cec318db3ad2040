/*
 * Background service that downloads content and prunes old downloaded files, starting each job on
 * a new thread. Callers use the static helpers, which pack flags into a Bundle and start the
 * service through the application. onStartCommand reads those extras and starts a
 * ContentDownloadTask or a DeleteExtraContentTask. Downloads go through ContentDownloadManager,
 * with pending rows read from ContentDatabase. Pruning keeps the first 59 downloaded rows of each
 * web-page type, plus any bookmarked ones.
 */
package com.cynerix.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.sync.BaseSyncData;
import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.ContentTypeUtils;

import java.io.File;
import java.util.List;

/**
 * service to download content and delete extra downloaded content
 */
public class ContentDownloaderService extends Service {

    /********************************************************************************
     *                            Service Life Cycle
     ********************************************************************************/

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only ever started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY, the system may restart the service with a null Intent; in that case
        // no task is started.
        if (intent != null) {
            boolean downloadAllWebPages = intent.getBooleanExtra(Constants.INTENT_DOWNLOAD_ALL_WEB_PAGES, false);
            boolean deleteExtraContent = intent.getBooleanExtra(Constants.INTENT_DELETE_EXTRA_CONTENT, false);

            // downloadAllWebPages() sets only this flag, so contentTypeIntValue below falls back
            // to -1 and no second task is started.
            if (downloadAllWebPages) {
                ContentDownloadTask contentDownloadTask = new ContentDownloadTask(ContentType.CURRENT_AFFAIRS,ContentType.JOB_ALERTS,ContentType.ARTICLES);
                Thread thread = new Thread(contentDownloadTask);
                thread.start();
            }

            // Deleting and single-item downloading are exclusive, but either can run alongside the
            // all-web-pages download above.
            if (deleteExtraContent) {
                Thread thread = new Thread(new DeleteExtraContentTask());
                thread.start();
            } else {
                // -1 is the "absent" value, and no ContentType uses it.
                int contentTypeIntValue = intent.getIntExtra(Constants.INTENT_CONTENT_TYPE_INT_VALUE, -1);
                String contentLink = intent.getStringExtra(Constants.INTENT_CONTENT_LINK);
                String id = intent.getStringExtra(Constants.INTENT_FILE_ID);
                String title = intent.getStringExtra(Constants.INTENT_TITLE_FOR_TOAST);
                if(contentTypeIntValue!=-1) {
                    ContentType contentType = ContentType.from(contentTypeIntValue);
                    // download(type) leaves the link, id and title null, so this task takes the
                    // pending-list branch in run(), not the single-item one.
                    ContentDownloadTask contentDownloadTask = new ContentDownloadTask(contentLink,id,title,contentType);
                    Thread thread = new Thread(contentDownloadTask);
                    thread.start();
                }
            }
        }

        // Asks the system to recreate the service after it is killed; see the null check above.
        return Service.START_STICKY;

    }

    /**
     * starts downloading the pending content of the given type
     * @param type content type
     */
    public static void download(ContentType type) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.INTENT_CONTENT_TYPE_INT_VALUE, type.getValue());
        startWithExtras(bundle);
    }

    /**
     * starts downloading a single content item
     * @param type content type
     * @param contentLink link of the content
     * @param id file id
     * @param title title for the toast
     */
    public static void download(ContentType type,String contentLink,String id,String title) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.INTENT_CONTENT_TYPE_INT_VALUE, type.getValue());
        bundle.putString(Constants.INTENT_FILE_ID, id);
        bundle.putString(Constants.INTENT_TITLE_FOR_TOAST, title);
        bundle.putString(Constants.INTENT_CONTENT_LINK, contentLink);
        startWithExtras(bundle);
    }

    public static void downloadAllWebPages() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.INTENT_DOWNLOAD_ALL_WEB_PAGES, true);
        startWithExtras(bundle);
    }

    public static void deleteExtraContent() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.INTENT_DELETE_EXTRA_CONTENT, true);
        startWithExtras(bundle);
    }

    /**
     * Uses the application instance, so callers need no Context. Each call delivers a fresh Intent
     * to onStartCommand.
     */
    private static void startWithExtras(Bundle extras) {
        Context context = MainApp.getInstance().getApplicationContext();
        Intent intent = new Intent(context, ContentDownloaderService.class);
        intent.putExtras(extras);
        MainApp.getInstance().startService(intent);
    }


    /**
     * Works in one of two modes. With fileId set, it downloads that single item of contentType[0];
     * otherwise it downloads every pending row for each given type.
     */
    private static class ContentDownloadTask implements Runnable {

        private ContentType[] contentType;
        private String contentLink;
        private String title;
        private String fileId;


        public ContentDownloadTask(ContentType... contentType) {
            this.contentType = contentType;
        }

        public ContentDownloadTask(String contentLink,String fileId,String title,ContentType... contentType) {
            this.contentLink = contentLink;
            this.fileId = fileId;
            this.title = title;
            this.contentType = contentType;
        }

        /**
         * Reads rows from the type's table, passing 60 as the query's second argument.
         */
        private List<BaseSyncData> loadPendingList(ContentType type) {

            return ContentDatabase.getInstance().
                    getSyncListArrayListForDownloadedNotStarted(ContentTypeUtils.getDatabaseTableName(type), 60);
        }

        @Override
        public void run() {
            if (contentType != null) {

                if(fileId != null) {
                    BaseSyncData baseSyncData = null;
                    ContentType type = contentType[0];
                    // With no link supplied, the row is looked up by fileId and its stored link is
                    // used instead.
                    if(TextUtils.isEmpty(contentLink)) {
                        baseSyncData = ContentDatabase.getInstance().getBaseSyncData(ContentTypeUtils.getDatabaseTableName(type), fileId);
                        contentLink = baseSyncData.getContentLink();
                    }

                    // web page content gets priority 1, everything else 2
                    int priority = 2;
                    // For example, CURRENT_AFFAIRS gets priority 1, while a MAGAZINES item stays
                    // at 2.
                    if(type.equals(ContentType.CURRENT_AFFAIRS) || type.equals(ContentType.JOB_ALERTS) || type.equals(ContentType.ARTICLES))
                    {
                        priority = 1;
                    }
                    ContentDownloadManager.getInstance().download(contentType[0], contentLink, fileId, title,priority);
                }else {
                    // Types are handled one after another on this thread, each with its own
                    // pending list.
                    for (int position = 0; position < contentType.length; position++) {
                        List<BaseSyncData> syncList = loadPendingList(contentType[position]);
                        ContentDownloadManager.getInstance().download(contentType[position], syncList);
                    }
                }
            }
        }
    }



    /**
     * Prunes downloaded files for current affairs, job alerts, articles and app alerts.
     */
    private static class DeleteExtraContentTask implements Runnable{
        @Override
        public void run() {
            ContentType[] contentType = {ContentType.CURRENT_AFFAIRS,ContentType.JOB_ALERTS,ContentType.ARTICLES,ContentType.APP_ALERT};
            for(ContentType type:contentType){
                String dir = ContentTypeUtils.getContentFolderPath(type);
                File file = new File(dir);
                // A type whose folder does not exist is skipped.
                if(file.exists()) {

                    String[] fileList = file.list();
                    // File.list() returns null when the directory cannot be read, and that case is
                    // pruned as well. A folder with 59 files is left alone, while one with 60 is
                    // pruned.
                    if(fileList==null || fileList.length>=60 ){
                        String dbTable = ContentTypeUtils.getDatabaseTableName(type);
                        List<BaseSyncData> baseSyncDataList = ContentDatabase.getInstance().getSyncListArrayListForDownloaded(dbTable);
                        if(CollectionUtils.isNotEmpty(baseSyncDataList)){
                            int count = 0;
                            // keep the first 59 items and every bookmarked one
                            for(BaseSyncData baseSyncData:baseSyncDataList){
                                count++;
                                // For example, with 65 rows, rows 60 to 65 are deleted unless
                                // bookmarked, leaving 59 plus any bookmarked rows. Which rows
                                // count as first depends on the order the query returns.
                                if(count<60 || baseSyncData.isBookMarked()){
                                    continue;
                                }
                                ContentTypeUtils.deleteContentFile(type,baseSyncData.getId());
                            }
                        }
                    }
                }
            }

        }
    }
}
