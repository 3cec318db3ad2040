package com.cynerix.manager

import com.cynerix.app.MainApp
import com.cynerix.db.ContentDatabase
import com.cynerix.modules.downloadEbooks.repo.db.ContentDownloadTags
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.Extras
import com.tonyodev.fetch2okhttp.OkHttpDownloader

/**
 * The app's file downloads (e-books and PDFs) through Fetch: starts one into a group, tells the
 * screens that listen how each goes, lists a group's downloads, and stops or forgets one. Downloads
 * go through the app's HTTP client, so they carry the signed-in user's token.
 * Listeners are kept per owner, so an owner adding again replaces its listener.
 */
object DownloadManager2 {

    /** What a screen is told; it overrides the changes it cares about. */
    interface DownloadListener {
        fun onQueued(download: Download) {}
        fun onProgress(download: Download) {}
        fun onCompleted(download: Download) {}
        fun onError(download: Download) {}
        fun onCancelled(download: Download) {}
        fun onPaused(download: Download) {}
        fun onRemoved(download: Download) {}
    }

    /** Gets the downloads of a group (null when there are none to tell). */
    interface Callback {
        fun onDownloads(downloads: List<Download>?)
    }

    private val listeners = LinkedHashMap<Any, DownloadListener>()

    private val fetch: Fetch by lazy {
        val configuration = FetchConfiguration.Builder(MainApp.getInstance())
            .setHttpDownloader(OkHttpDownloader(MainApp.getInstance().getAppComponent().okHttpClient()))
            .build()
        Fetch.Impl.getInstance(configuration).addListener(object : FetchListener {
            override fun onQueued(download: Download) = each { it.onQueued(download) }
            override fun onProgress(download: Download) = each { it.onProgress(download) }
            override fun onCompleted(download: Download) {
                keepStatus(download, "COMPLETED")
                each { it.onCompleted(download) }
            }
            override fun onError(download: Download) {
                keepStatus(download, "FAILED")
                each { it.onError(download) }
            }
            override fun onCancelled(download: Download) = each { it.onCancelled(download) }
            override fun onRemoved(download: Download) = each { it.onRemoved(download) }
        })
    }

    /** How an e-book download (one enqueue tagged) ended, kept in its download record. */
    private fun keepStatus(download: Download, status: String) {
        val tag = download.tag ?: return
        ContentDatabase.getInstance().updateDownloadStatus(tag, status,
            ContentDownloadTags.getContentNameById(ContentDownloadTags.EBOOK_DOWNLOAD.id))
    }

    private fun each(action: (DownloadListener) -> Unit) {
        val current = synchronized(listeners) { listeners.values.toList() }
        current.forEach(action)
    }

    fun addListener(owner: Any, listener: DownloadListener) {
        synchronized(listeners) { listeners[owner] = listener }
        fetch
    }

    fun removeListener(owner: Any) {
        synchronized(listeners) { listeners.remove(owner) }
    }

    /** Downloads the address into the file, in the group; returns the download's id. */
    fun startDownload(url: String, filePath: String, groupId: Int): Int {
        val request = Request(url, filePath)
        request.groupId = groupId
        fetch.enqueue(request, null, null)
        return request.id
    }

    /**
     * Downloads the address into the file in the group (0 when none), carrying the caller's tag and
     * the title its listeners show (extras "TAG", "NOTIFICATION_TITLE"); returns the download's id.
     */
    fun startDownload(url: String, filePath: String, groupId: Int?, tag: String?, notificationTitle: String?): Int {
        val request = Request(url, filePath)
        request.groupId = groupId ?: 0
        request.extras = Extras(mapOf("TAG" to (tag ?: ""), "NOTIFICATION_TITLE" to (notificationTitle ?: "")))
        fetch.enqueue(request, null, null)
        return request.id
    }

    /**
     * Downloads an e-book of the e-book list into the file, in the group, tagged with the e-book's id
     * (the list matches its rows by that tag) and keeps its download record, not yet completed.
     */
    fun enqueue(url: String, filePath: String, groupId: Int, tag: String?, notificationTitle: String?): Int {
        val request = Request(url, filePath)
        request.groupId = groupId
        request.tag = tag
        request.extras = Extras(mapOf("TAG" to (tag ?: ""), "NOTIFICATION_TITLE" to (notificationTitle ?: "")))
        ContentDatabase.getInstance().addDownloadEntry(tag, null, ContentDownloadTags.getContentNameById(ContentDownloadTags.EBOOK_DOWNLOAD.id),
            request.id, filePath)
        fetch.enqueue(request, null, null)
        return request.id
    }

    /** A group's downloads for a Java caller that takes them as a plain list. */
    fun interface DownloadsCallback {
        fun onDownloads(downloads: MutableList<Download>?)
    }

    fun getDownloads(groupId: Int, callback: DownloadsCallback) = getDownloadsByGroup(groupId, object : Callback {
        override fun onDownloads(downloads: List<Download>?) = callback.onDownloads(downloads?.toMutableList())
    })

    fun removeDownload(id: Long) = removeDownload(id.toInt())

    fun getDownloadsByGroup(groupId: Int, callback: Callback) {
        fetch.getDownloadsInGroup(groupId) { callback.onDownloads(it) }
    }

    fun removeDownload(id: Int) {
        fetch.remove(id)
    }

    fun cancelDownload(id: Long) {
        fetch.cancel(id.toInt())
    }
}
