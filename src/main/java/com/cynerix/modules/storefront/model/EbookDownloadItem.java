package com.cynerix.modules.storefront.model;

import com.google.gson.annotations.SerializedName;

/**
 * One e-book of a package with its download state: the file, its version and group, and how far
 * its download and reading have got.
 */
public class EbookDownloadItem {

    @SerializedName("id")
    private int id;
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

    private String status;
    private int progress;
    private int pageNo;
    private long downloadId;
    private String filePath;
    private String packageId;

    public EbookDownloadItem() {
    }

    /** A downloaded e-book as the device keeps it (t_ebooks). */
    public EbookDownloadItem(int id, String title, String filePath, String packageId, int pageNo, long downloadId) {
        this.id = id;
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

    public int getId() {
        return id;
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
}
