/*
 * Runs the e-book download storage work on the IO dispatcher, using the shared ContentDatabase
 * instance and the injected FileDownloadManager. Callers fetch the downloaded list for a package,
 * delete one entry by its index, or resolve a stored file by its name. Deleting clears the
 * download tag and the table row, and returns a fresh list without that entry.
 */
package com.cynerix.modules.downloadEbooks.repo

import com.cynerix.db.ContentDatabase
import com.cynerix.manager.DownloadManager2
import com.cynerix.modules.downloadEbooks.repo.db.ContentDownloadTags
import com.cynerix.modules.storefront.model.EbookDownloadItem

import com.cynerix.modules.videos.recordedvideos.FileDownloadManager

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EBooksDownloadUseCase(private val fileDownloadManager: FileDownloadManager) {

    suspend fun fetchDownloadedEbookList(packageId: String): List<EbookDownloadItem> {
        return withContext(Dispatchers.IO) {
            ContentDatabase.getInstance().getDownloadedEbooks(packageId)
        }
    }

    /**
     * position must be a valid index into downloadedList: the lookup on the next line throws
     * before anything is deleted.
     */
    suspend fun deleteDbDownloadedEbook(
        downloadedList: List<EbookDownloadItem>,
        position: Int
    ): ArrayList<EbookDownloadItem> {
        return withContext(Dispatchers.IO) {
            val contentId = downloadedList[position].id.toString()
            // Files are removed only when the item lacks the e-book download tag. The tag and the
            // row are cleared either way.
            if (!ContentDatabase.getInstance().hasContentTag(
                    contentId, ContentDownloadTags.getContentNameById(
                        ContentDownloadTags.EBOOK_DOWNLOAD.id
                    )
                )
            ) {
                // filePath must be non-null here, or this throws.
                val filePath = downloadedList[position].filePath!!
                val fileName = filePath.substringAfterLast("/")
                // Files named with the "ft_" prefix are removed directly from disk
                if (fileName.startsWith("ft_")) {
                    val file = File(filePath)
                    if (file.exists()) {
                        file.delete()
                    }
                } else {
                    // Stops any running download by its id, then deletes the file at the path
                    // built from packageId and contentId.
                    DownloadManager2.cancelDownload(downloadedList[position].downloadId)
                    val downloadPath = fileDownloadManager.getFileName(
                        downloadedList[position].packageId,
                        contentId
                    )
                    fileDownloadManager.deleteFile(downloadPath)
                }
            }
            ContentDatabase.getInstance().removeContentTag(
                contentId, ContentDownloadTags.getContentNameById(
                    ContentDownloadTags.EBOOK_DOWNLOAD.id
                )
            )
            ContentDatabase.getInstance()
                .deleteRows("t_ebooks", contentId)
            // The input list is left unchanged. For example, with three items and position 1, the
            // result holds items 0 and 2.
            val updatedList = ArrayList<EbookDownloadItem>()
            if (downloadedList.isNotEmpty() && position > -1) {
                updatedList.addAll(downloadedList)
                updatedList.removeAt(position)
            }
            updatedList
        }
    }

    /**
     * Tries the name as given first. For "abc_123.pdf" the key is "123", and each stored key k is
     * tried as "k_123.pdf". If nothing exists, the last file tried is returned.
     */
    suspend fun checkFilePathExists(fileName: String): File {
        return withContext(Dispatchers.IO) {
            var newFile = fileDownloadManager.getFile(fileName)
            if (!newFile.exists()) {
                newFile = fileDownloadManager.getFile(fileName)
                // Try the file name with each stored key prefix until an existing file is found
                val list = ContentDatabase.getInstance().getFileKeys(
                    fileName.substringAfter("_").split(
                        "."
                    )[0]
                )
                list?.let {
                    for (q in list.indices) {
                        newFile = fileDownloadManager.getFile(
                            list[q] + "_" +
                                    fileName.substringAfter("_")
                        )
                        if (newFile.exists()) {
                            break
                        }
                    }
                }
            }
            newFile
        }
    }
}
