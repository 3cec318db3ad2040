/*
 * Deletes image files in an asset folder that are really small HTML pages, then writes a marker
 * file so the scan runs once. fixIfNotDone returns early once the marker exists, while performFix
 * checks the png, jpg and jpeg files in parallel and writes the marker after all checks finish.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class CorruptedImageFix {

    private val htmlRegex = Regex("<html>")
    /**
     * Bounds are inclusive bytes, so a 165-byte file is read and a 171-byte one is skipped.
     */
    private val fileSizeRange = 160L..170L
    private val imageExtensions = setOf("png", "jpg", "jpeg")

    suspend fun fixIfNotDone(assetFolder: File) = withContext(Dispatchers.IO) {
        if (!assetFolder.exists()) return@withContext

        val completionMarker = File(assetFolder, ".imagesChecked")
        if (completionMarker.exists()) return@withContext

        performFix(assetFolder)
    }

    suspend fun performFix(assetFolder: File): Unit = withContext(Dispatchers.IO) {
        if (!assetFolder.exists()) return@withContext
        if (assetFolder.isFile) return@withContext

        // listFiles gives null for an unreadable folder; then no file is checked, but the marker
        // is still written.
        assetFolder.listFiles { f, name -> isImageFile(f, name) }?.map { imageFile ->
            async {
                try {
                    val fileSize = imageFile.length()
                    // Only files of this size can be a saved HTML error page instead of an image
                    if (fileSize in fileSizeRange) {
                        imageFile.useLines { lines ->
                            val firstLine = lines.firstOrNull() ?: ""
                            if (htmlRegex.containsMatchIn(firstLine)) {
                                imageFile.delete()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Files that cannot be read are left as they are
                }
            }
        }?.awaitAll()

        val completionMarker = File(assetFolder, ".imagesChecked")
        completionMarker.createNewFile()
    }

    private fun isImageFile(file: File, name: String): Boolean {
        // "photo.JPG" gives "jpg", and a name with no dot gives "", which matches nothing.
        val extension = name.substringAfterLast('.', "").lowercase()
        return extension in imageExtensions
    }

    companion object
}
