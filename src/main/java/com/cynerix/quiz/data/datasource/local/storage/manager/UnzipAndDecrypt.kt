/*
 * Unpacks a .zip archive into a destination folder on the IO dispatcher, deletes the archive, then
 * hands the folder to runProcessTestSeriesFolder, whose result becomes the return value.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import com.cynerix.quiz.utils.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cynerix.quiz.logging.DebugLogger
import java.io.File
import java.io.IOException

internal suspend fun QuizFileManagerImpl.unzipAndDecrypt(
    file: File,
    destDir: File
): Boolean = withContext(Dispatchers.IO) {
    // The suffix check is case-sensitive, so a path ending in ".ZIP" also returns false without
    // unzipping.
    if (file.path.endsWith(".zip")) {
        // Unzipping
        try {
            fileUtils.unzip(file, destDir.path)
        } catch (e: IOException) {
            DebugLogger.logError(e)
            ErrorLogger.log("Failed to unzip")
            ErrorLogger.logException(e)
            // The archive stays on disk and no processing runs.
            return@withContext false
        }
        // Removing the ".zip" file
        file.delete()
    } else {
        return@withContext false
    }
    // Decryption
    runProcessTestSeriesFolder(destDir)
}
