/*
 * Maps each content type to where and under what name its downloads live on the device, and to its
 * database table and the pub/sub event names for download progress. getContentFile joins
 * getContentFolderPath (built on getDownloadFolder) with getContentFileName (base name plus
 * extension) and creates the folder if needed. deleteContentFile uses that file and, on a
 * successful delete, updates the download status in ContentDatabase. Every mapping is a switch
 * that leaves null for a type it does not list, or the bare id in the case of the base name.
 */
package com.cynerix.utils;

import com.cynerix.app.AppConfig;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.sync.contentdownloader.DownloadStatus;

import java.io.File;

public class ContentTypeUtils {
    /**
     * Get java.io.File reference of a content
     *
     * @param contentType type of the content. {@link ContentType}
     * @param id          id of content
     * @return java.io.File reference of the content
     */
    public static File getContentFile(ContentType contentType, String id) {
        // getContentFolderPath returns null for a type it does not list, and new File on a null
        // String throws NullPointerException, so such a type fails here.
        File folder = new File(getContentFolderPath(contentType));
        // The folder is created as a side effect even when the caller only needs the path; the
        // mkdirs result is not checked, so the returned File may point into a folder that does not
        // exist.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String contentFileName = getContentFileName(contentType, id);
        // Example: MAGAZINES with id "42" gives <download folder>/mag/ContentApp_Magazine_42.epub.
        return new File(folder, contentFileName);

    }

    /**
     * Delete the file
     *
     * @param contentType type of the content. {@link ContentType}
     * @param id          id of content
     * @return true if file is deleted successfully, false otherwise
     */
    public static boolean deleteContentFile(ContentType contentType, String id) {
        // getContentFile creates the folder if it is missing, so this call can leave an empty
        // folder behind even when the file is absent.
        File file = getContentFile(contentType, id);
        // The database is updated only when the file existed and was actually removed; otherwise
        // the method falls through to the log and returns false without touching the status.
        if (file.exists() && file.delete()) {

            ContentDatabase contentDatabase = ContentDatabase.getInstance();
            // Written only after the file is gone, so the database status and the file system
            // agree for this path.
            contentDatabase.setDownloadStatus(contentType, id, -20);

            if (AppConfig.getInstance().isDebug()) {
                // Logged only in debug builds, unlike the log on the failure path below, which
                // always runs.
                Logger.d("ContentTypeUtils", "Delete : contentType :" + contentType + " fileId : " + id);
            }
            return true;
        }
        Logger.d("ContentTypeUtils", "deleteContentFile : file is not exist " + id);
        return false;
    }

    /**
     * Get only file name of a content
     *
     * @param contentType type of the content. {@link ContentType}
     * @param id          id of content
     * @return content file name
     */
    public static String getContentFileName(ContentType contentType, String id) {

        // Built in two steps so that callers needing a name without an extension, such as the
        // rename task for test series, can call getContentFileNameWithoutExtension directly.
        String contentFileName = getContentFileNameWithoutExtension(contentType, id);

        String extension = getContentFileExtension(contentType);
        // A type with no extension mapping yields the base name unchanged, for example just the id
        // for an unlisted type.
        if (extension != null) {
            contentFileName += extension;
        }

        return contentFileName;
    }

    /**
     * Get only content file name without extension
     *
     * @param contentType type of the content. {@link ContentType}
     * @param id          id of content
     * @return content file name
     */
    public static String getContentFileNameWithoutExtension(ContentType contentType, String id) {
        // Default for any type the switch does not list: the file name is the raw id with no
        // prefix.
        String contentFileName = id;

        switch (contentType) {
            // The PDF and epub variants of magazines, and likewise of capsules, get the same base
            // name; they are kept apart only by extension and folder.
            case MAGAZINES:
                contentFileName = "ContentApp_Magazine_" + id;
                break;
            case MAGAZINES_PDF:
                contentFileName = "ContentApp_Magazine_" + id;
                break;
            case CAPSULES:
                contentFileName = "ContentApp_Capsule_" + id;
                break;
            case CAPSULES_PDF:
                contentFileName = "ContentApp_Capsule_" + id;
                break;
            case TEST_SERIES:
                contentFileName = "ContentApp_Quiz_" + id;
                break;
            case CURRENT_AFFAIRS:
                contentFileName = "ContentApp_CurrentAffairs_" + id;
                break;
            case JOB_ALERTS:
                contentFileName = "ContentApp_JobAlerts_" + id;
                break;
            case ARTICLES:
                contentFileName = "ContentApp_Articles_" + id;
                break;
            case APP_ALERT:
                contentFileName = "ContentApp_AppAlert_" + id;
                break;
            case STOREFRONT_PACKAGE_TEST_SERIES:
                contentFileName = "ContentApp_Storefront_Test_Series_" + id;
                break;
        }

        return contentFileName;
    }

    /**
     * Get file extension of a content
     *
     * @param contentType type of the content. {@link ContentType}
     * @return file extension of the content
     */
    public static String getContentFileExtension(ContentType contentType) {

        String extension = null;

        // TEST_SERIES and STOREFRONT_PACKAGE_TEST_SERIES map to .zip, the text types to .html, and
        // magazines and capsules split into .epub and .pdf by variant.
        switch (contentType) {
            case MAGAZINES:
                extension = ".epub";
                break;
            case MAGAZINES_PDF:
                extension = ".pdf";
                break;
            case CAPSULES:
                extension = ".epub";
                break;
            case CAPSULES_PDF:
                extension = ".pdf";
                break;
            case TEST_SERIES:
                extension = ".zip";
                break;
            case CURRENT_AFFAIRS:
                extension = ".html";
                break;
            case JOB_ALERTS:
                extension = ".html";
                break;
            case ARTICLES:
                extension = ".html";
                break;
            case APP_ALERT:
                extension = ".html";
                break;
            case STOREFRONT_PACKAGE_TEST_SERIES:
                extension = ".zip";
                break;
        }

        return extension;
    }

    /**
     * Get path on device file system where this contentType download
     *
     * @param contentType type of the content. {@link ContentType}
     * @return path on device file system
     */
    public static String getContentFolderPath(ContentType contentType) {
        // Uses the app's current external-storage setting. Changing that setting changes where
        // MAGAZINES and CAPSULES are looked up, so files saved under the other setting are not
        // found through this overload.
        return getContentFolderPath(contentType, MainApp.getInstance().isExternalStorageOn());
    }

    /**
     * Get path on device file system where this contentType download
     *
     * @param contentType type of the content. {@link ContentType}
     * @return path on device file system
     */
    public static String getContentFolderPath(ContentType contentType, boolean isExternalOn) {

        String path = null;

        // Only MAGAZINES and CAPSULES follow isExternalOn; the PDF variants always use the
        // external folder, and the remaining listed types always use the internal one. Example:
        // CAPSULES with isExternalOn false gives <files dir>/dlfiles/cap, and with true gives
        // <external files dir>/ContentApp/cap.
        switch (contentType) {
            case MAGAZINES:
                path = getDownloadFolder(isExternalOn) + File.separator + "mag";
                break;
            case MAGAZINES_PDF:
                path = getDownloadFolder(true) + File.separator + "magazines_pdf";
                break;
            case CAPSULES:
                path = getDownloadFolder(isExternalOn) + File.separator + "cap";
                break;
            case CAPSULES_PDF:
                path = getDownloadFolder(true) + File.separator + "capsules_pdf";
                break;
            case TEST_SERIES:
                path = getDownloadFolder(false) + File.separator + "tests";
                break;
            case CURRENT_AFFAIRS:
                path = getDownloadFolder(false) + File.separator + "currentAffairs";
                break;
            case JOB_ALERTS:
                path = getDownloadFolder(false) + File.separator + "jobAlerts";
                break;
            case ARTICLES:
                path = getDownloadFolder(false) + File.separator + "articles";
                break;
            case APP_ALERT:
                path = getDownloadFolder(false) + File.separator + "app_alert";
                break;
            case STOREFRONT_PACKAGE_TEST_SERIES:
                path = getDownloadFolder(false) + File.separator + "storefrontTestSeries";
                break;
        }

        return path;
    }

    /**
     * Get Database table
     *
     * @param contentType type of the content. {@link ContentType}
     * @return Database table name
     */
    public static String getDatabaseTableName(ContentType contentType) {
        String name = null;

        // The PDF and epub variants fall through to the same table name; an unlisted type leaves
        // null.
        switch (contentType) {
            case MAGAZINES:
            case MAGAZINES_PDF:
                name = "t_magazine";
                break;
            case CAPSULES:
            case CAPSULES_PDF:
                name = "t_capsule";
                break;
            case TEST_SERIES:
                name = "t_test_series";
                break;
            case CURRENT_AFFAIRS:
                name = "t_ca";
                break;
            case JOB_ALERTS:
                name = "t_ja";
                break;
            case ARTICLES:
                name = "t_article";
                break;
            case APP_ALERT:
                name = "t_cp_app_alert";
                break;
            case STOREFRONT_PACKAGE_TEST_SERIES:
                name = "t_p_child";
                break;
        }

        return name;
    }

    /**
     * Get pub sub key for download status
     *
     * @param contentType    type of the content. {@link ContentType}
     * @param downloadStatus status of download
     * @return pub sub key
     */
    public static String getDownloadStatusPubSubKey(ContentType contentType, DownloadStatus downloadStatus) {
        String pubSubKey = null;

        // Only the three listed statuses have keys; any other DownloadStatus returns null.
        switch (downloadStatus) {
            case DOWNLOAD_SUCCESS:
                pubSubKey = getDownloadCompletedPubSubKey(contentType);
                break;
            // DOWNLOAD_DOWNLOADING maps to the progress-changed key, so every progress update for
            // a type is published under one event name.
            case DOWNLOAD_DOWNLOADING:
                pubSubKey = getDownloadProgressChangedPubSubKey(contentType);
                break;
            case DOWNLOAD_FAILED:
                pubSubKey = getDownloadFailedPubSubKey(contentType);
                break;
        }

        return pubSubKey;
    }

    /**
     * Pub sub key for download success
     */
    public static String getDownloadCompletedPubSubKey(ContentType contentType) {
        String eventName = null;
        // Event names differ by type and by variant, so listeners for PDF magazine events do not
        // receive epub magazine events; an unlisted type gets null.
        switch (contentType) {
            case MAGAZINES:
                eventName = "mag_download_complete";
                break;
            case CAPSULES:
                eventName = "cap_download_complete";
                break;
            case MAGAZINES_PDF:
                eventName = "mag_pdf_download_complete";
                break;
            case CAPSULES_PDF:
                eventName = "cap_pdf_download_complete";
                break;
            case TEST_SERIES:
                eventName = "booklet_download_complete";
                break;
            case CURRENT_AFFAIRS:
                eventName = "current_affair_download_complete";
                break;
            case JOB_ALERTS:
                eventName = "job_alert_download_complete";
                break;
            case ARTICLES:
                eventName = "article_download_complete";
                break;
            case APP_ALERT:
                eventName = "app_alert_download_complete";
                break;
            case STOREFRONT_PACKAGE_TEST_SERIES:
                eventName = "storefront_quiz_download_complete";
                break;
        }

        return eventName;
    }

    /**
     * Pub sub key for download failed
     */
    public static String getDownloadFailedPubSubKey(ContentType contentType) {
        String eventName = null;
        // Mirrors getDownloadCompletedPubSubKey with a _failed suffix and is reached through
        // getDownloadStatusPubSubKey for DOWNLOAD_FAILED.
        switch (contentType) {
            case MAGAZINES:
                eventName = "mag_download_failed";
                break;
            case CAPSULES:
                eventName = "cap_download_failed";
                break;
            case MAGAZINES_PDF:
                eventName = "mag_pdf_download_failed";
                break;
            case CAPSULES_PDF:
                eventName = "cap_pdf_download_failed";
                break;
            case TEST_SERIES:
                eventName = "booklet_download_failed";
                break;
            case CURRENT_AFFAIRS:
                eventName = "current_affair_download_failed";
                break;
            case JOB_ALERTS:
                eventName = "job_alert_download_failed";
                break;
            case ARTICLES:
                eventName = "article_download_failed";
                break;
            case APP_ALERT:
                eventName = "app_alert_download_failed";
                break;
            case STOREFRONT_PACKAGE_TEST_SERIES:
                eventName = "storefront_quiz_download_failed";
                break;
        }

        return eventName;
    }

    /**
     * Pub sub key for download progress changed
     */
    public static String getDownloadProgressChangedPubSubKey(ContentType contentType) {
        String eventName = null;
        // Progress names spell out magazine and capsule, whereas the completed and failed keys use
        // mag and cap, so the three families cannot be built from one shared prefix.
        switch (contentType) {
            case MAGAZINES:
                eventName = "magazine_download_progress_changed";
                break;
            case CAPSULES:
                eventName = "capsule_download_progress_changed";
                break;
            case MAGAZINES_PDF:
                eventName = "magazine_pdf_download_progress_changed";
                break;
            case CAPSULES_PDF:
                eventName = "capsule_pdf_download_progress_changed";
                break;
            case TEST_SERIES:
                eventName = "booklet_download_progress_changed";
                break;
            case CURRENT_AFFAIRS:
                eventName = "current_affair_download_progress_changed";
                break;
            case JOB_ALERTS:
                eventName = "job_alert_download_progress_changed";
                break;
            case ARTICLES:
                eventName = "article_download_progress_changed";
                break;
            case APP_ALERT:
                eventName = "app_alert_download_progress_changed";
                break;
            case STOREFRONT_PACKAGE_TEST_SERIES:
                // Unlike the other progress keys, this one has no _changed suffix, so subscribers
                // must use this exact string.
                eventName = "storefront_quiz_download_progress";
                break;
        }

        return eventName;
    }

    public static String getDownloadFolder(boolean isExternalOn) {
        String pathDownload;
        // Example: with isExternalOn true the path is <getExternalFilesDir(null)>/ContentApp, and
        // with false it is <getFilesDir()>/dlfiles; callers then append a per-type subfolder.
        if (isExternalOn) {
            // The string concatenation turns the File returned by getExternalFilesDir into its
            // path text before ContentApp is appended.
            String root = "" + MainApp.getInstance().getExternalFilesDir(null);
            pathDownload = root + File.separator + "ContentApp";
        } else {
            pathDownload = MainApp.getInstance().getFilesDir() + File.separator + "dlfiles";
        }

        return pathDownload;
    }
}
