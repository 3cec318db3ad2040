/*
 * Deletes a downloaded ebook package and fetches the downloaded package list, doing database work
 * on the IO dispatcher. Deletion looks up the package's ebook download records, asks
 * DownloadManager2 for the downloads grouped under the package id's hash, and passes them to
 * DeleteEbookCallback. The callback uses the use case's downloadManager and fileDownloadManager to
 * remove matching downloads and their files, then deletes the package's database rows. The caller
 * gets back a copy of its list without the deleted item.
 */
package com.cynerix.modules.downloadEbooks.repo

import com.cynerix.db.ContentDatabase
import com.cynerix.manager.DownloadManager2
import com.cynerix.modules.downloadEbooks.repo.db.ContentDownloadTags
import com.tonyodev.fetch2.Download
import com.cynerix.modules.downloadEbooks.repo.model.DownloadRecord
import com.cynerix.modules.downloadEbooks.repo.model.PackageDownloadInfo
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PackageEBooksDownloadUseCase constructor(
    private val downloadManager: DownloadManager2,
    private val fileDownloadManager: FileDownloadManager
) {

    suspend fun fetchDownloadedPackageList(): List<PackageDownloadInfo> {
        return withContext(Dispatchers.IO) {
            return@withContext ContentDatabase.getInstance().getDownloadedPackageList()
        }
    }


    suspend fun deleteDbDownloadedEbook(
        packageDownloadedList: List<PackageDownloadInfo>,
        position: Int
    ): ArrayList<PackageDownloadInfo> {

        return withContext(Dispatchers.IO) {
            val list = ContentDatabase.getInstance().checkDataExistsOtherUser(
                packageDownloadedList[position].packageId,
                ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.EBOOK_DOWNLOAD.id)
            )
            // The group id is packageId's hashCode, or 0 when packageId is null.
            downloadManager.getDownloadsByGroup(
                packageDownloadedList[position].packageId?.hashCode() ?: 0,
                PackageEBooksDownloadUseCase.DeleteEbookCallback(
                    packageDownloadedList,
                    position,
                    list,
                    this@PackageEBooksDownloadUseCase
                )
            )
            // The result is built from the input list alone, whatever the callback does: an empty
            // input or a negative position yields an empty list, and a list of three with position
            // 1 yields items 0 and 2.
            val itemList = ArrayList<PackageDownloadInfo>()
            if (packageDownloadedList.isNotEmpty() && position > -1) {
                itemList.addAll(packageDownloadedList)
                itemList.removeAt(position)
            }
            return@withContext itemList
        }
    }

    // Removes the downloads and files of the package's records, then its database entries.
    private class DeleteEbookCallback(
        val packageDownloadedList: List<PackageDownloadInfo>,
        val position: Int,
        val tags: List<DownloadRecord>,
        val useCase: PackageEBooksDownloadUseCase
    ) : DownloadManager2.Callback {
        /**
         * A download is removed only when its id equals some record's downloadId, and its file is
         * found from the package id and that record's fileName.
         */
        override fun onDownloads(downloads: List<Download>?) {
            if (downloads != null) {
                if (tags.isNotEmpty()) {
                    tags.forEach { record ->
                        downloads.forEach {
                            if (record.downloadId == it.id) {
                                useCase.downloadManager.removeDownload(it.id)
                                val file = useCase.fileDownloadManager.getFileName(
                                    packageDownloadedList[position].packageId,
                                    record.fileName
                                )
                                useCase.fileDownloadManager.deleteFile(file)
                            }
                        }
                    }
                }
            }
            // Runs even when downloads is null or nothing matched, so the ebook and package rows
            // are deleted after any file removal.
            ContentDatabase.getInstance().deleteDownloadedContent(
                packageDownloadedList[position].packageId,
                ContentDownloadTags.Companion.getContentNameById(ContentDownloadTags.EBOOK_DOWNLOAD.id)
            )
            ContentDatabase.getInstance().deletePackageDownload(packageDownloadedList[position].packageId)
        }
    }
}
