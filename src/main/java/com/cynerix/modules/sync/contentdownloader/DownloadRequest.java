/*
 * Describes one download job and doubles as the pool's task: run() passes itself to the manager's
 * startDownload, and compareTo orders it inside the executor's priority queue.
 */
package com.cynerix.modules.sync.contentdownloader;

import com.cynerix.app.ContentType;
import com.cynerix.utils.ContentTypeUtils;

import java.io.File;

public class DownloadRequest
        implements Comparable<DownloadRequest>, Runnable {

    protected static final String TAG = "DownloadRequest";
    protected int downloadID;

    /**
     * Not final because download can change it while the request is pending.
     */
    protected int priority;
    protected final ContentType contentType;
    protected final String s3Path;
    protected final String fileId;
    protected final String titleForToast;
    /**
     * Resolved once through ContentTypeUtils.getContentFile, the same file that
     * isDownloadedFileExist checks for non-zip types.
     */
    protected final File destinationFile;

    public DownloadRequest(ContentType contentType, String s3Path, String fileId, String titleForToast) {
        this.contentType = contentType;
        this.s3Path = s3Path;
        this.fileId = fileId;
        this.titleForToast = titleForToast;
        this.destinationFile = ContentTypeUtils.getContentFile(contentType, fileId);
    }

    @Override
    public final void run() {
        ContentDownloadManager.getInstance().startDownload(this);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(DownloadRequest other) {
        // Higher priority requests run first. If the priorities are equal, a request
        // with lower id (that was added first) runs first.
        int cmpDiff = priority - other.priority;
        // URGENT (1) against LOW (4) gives -3, so URGENT is taken first. At equal priority, ids 5
        // and 7 give -2.
        if (cmpDiff == 0) {
            cmpDiff = downloadID - other.downloadID;
        }
        return cmpDiff;
    }

    @Override
    public boolean equals(Object obj) {
        boolean retValue = false;
        if (obj != null) {
            DownloadRequest dr = (DownloadRequest) obj;
            if (this.fileId.equals(dr.fileId) && this.s3Path.equals(dr.s3Path)) {
                retValue = true;
            }
        }
        return retValue;
    }

    @Override
    public String toString() {
        return "DownloadRequest{" +
                "downloadID=" + downloadID +
                ", priority=" + priority +
                ", contentType=" + contentType +
                ", s3Path='" + s3Path + '\'' +
                ", fileId='" + fileId + '\'' +
                ", titleForToast='" + titleForToast + '\'' +
                ", destinationFile=" + destinationFile +
                '}';
    }
}
