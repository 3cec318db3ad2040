package com.cynerix.modules.storefront.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * One e-book of a package with its download state: the file, its version and group, and how far
 * its download and reading have got.
 */
public class EbookDownloadItem {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("fileId")
    private String fileId;
    @SerializedName("version")
    private int version;
    @SerializedName("groupName")
    private String groupName;
    @SerializedName("tag")
    private String tag;
    @SerializedName("imageUrl")
    private String imageUrl;

    private String status;
    private int progress;
    private int pageNo;
    private long downloadId;
    private String filePath;
    private String packageId;
    private String fileName;
    private String fileExtension;

    public EbookDownloadItem() {
    }

    /** A downloaded e-book as its user's download record keeps it (ContentDatabase.getEbookDownloadItems). */
    public EbookDownloadItem(String productId, String fileName, String fileExtension) {
        this.id = productId;
        this.fileName = fileName;
        this.fileExtension = fileExtension;
    }

    /** The e-book's id, as the store sells it. */
    public String getProductId() {
        return id;
    }

    /** The downloaded file's name without its extension (FileDownloadManager.getFileName joins the two). */
    public String getFileName() {
        return fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    /** A downloaded e-book as the device keeps it (t_ebooks). */
    public EbookDownloadItem(int id, String title, String filePath, String packageId, int pageNo, long downloadId) {
        this.id = String.valueOf(id);
        this.title = title;
        this.filePath = filePath;
        this.packageId = packageId;
        this.pageNo = pageNo;
        this.downloadId = downloadId;
    }

    /** Where the downloaded file is (a full path, or a file name in the downloads folder). */
    public String getFilePath() {
        return filePath;
    }

    /** The package the e-book was bought in. */
    public String getPackageId() {
        return packageId;
    }

    public String getId() {
        return id;
    }

    /**
     * A package's e-book as the e-book list keeps it (t_ebooks, with the status of its download
     * record in t_content_download as "status" when there is one).
     */
    public EbookDownloadItem(Cursor cursor) {
        this.id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        this.title = cursor.getString(cursor.getColumnIndexOrThrow("_title"));
        this.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail"));
        this.fileId = cursor.getString(cursor.getColumnIndexOrThrow("file_id"));
        this.version = cursor.getInt(cursor.getColumnIndexOrThrow("version"));
        this.groupName = cursor.getString(cursor.getColumnIndexOrThrow("group_name"));
        this.filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
        this.packageId = cursor.getString(cursor.getColumnIndexOrThrow("p_id"));
        this.pageNo = cursor.getInt(cursor.getColumnIndexOrThrow("page_no"));
        this.downloadId = cursor.getLong(cursor.getColumnIndexOrThrow("download_id"));
        this.status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
    }

    /** The row of t_ebooks; the caller adds the package, the download id and the page. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_title", title);
        values.put("thumbnail", imageUrl);
        values.put("file_id", fileId);
        values.put("version", version);
        values.put("group_name", groupName);
        return values;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDownloadStatus() {
        return status;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileId() {
        return fileId;
    }

    public int getVersion() {
        return version;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getTag() {
        return tag;
    }

    public String getStatus() {
        return status;
    }

    public void setDownloadStatus(String status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public int getPageNo() {
        return pageNo;
    }

    public long getDownloadId() {
        return downloadId;
    }

    // Set when the Flutter "my content" page opens a downloaded e-book (MyContentHelper.openStorefrontEbook).

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
