package com.cynerix.manager

import com.cynerix.db.ContentDatabase
import com.cynerix.modules.downloadEbooks.repo.db.ContentDownloadTags

/** The store's downloaded products (e-books) on this device. */
object ProductDownloadManager {

    /**
     * Takes the e-book off the device's downloads: its Fetch download, its download record and the
     * download id kept in the e-book list's row. The file itself is the caller's to delete.
     */
    @JvmStatic
    fun deleteProduct(productId: String?) {
        val id = productId ?: return
        val database = ContentDatabase.getInstance()
        val contentName = ContentDownloadTags.EBOOK_DOWNLOAD.contentName
        database.getDownloadEntryId(id, contentName)?.let { DownloadManager2.removeDownload(it) }
        database.deleteDownloadEntry(id, contentName)
        database.clearDownloadId("t_ebooks", id)
    }
}
