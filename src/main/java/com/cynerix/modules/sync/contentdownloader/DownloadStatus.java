/*
 * Download states. NOT_STARTED is only derived, never stored in the status map.
 */
package com.cynerix.modules.sync.contentdownloader;

public enum DownloadStatus {
    DOWNLOAD_NOT_STARTED,
    DOWNLOAD_SUCCESS,
    DOWNLOAD_FAILED,
    DOWNLOAD_DOWNLOADING
}
