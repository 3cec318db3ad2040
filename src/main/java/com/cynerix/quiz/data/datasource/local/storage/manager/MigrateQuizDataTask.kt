/*
 * Copies a quiz folder into the manager's quiz directory for the mapping id, processes the copy,
 * and deletes the source only after processing succeeds; a missing source or any exception yields
 * false.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import com.cynerix.quiz.logging.DebugLogger
import java.io.File

class MigrateQuizDataTask(private val srcDir: File, private val manager: QuizFileManagerImpl, private val mappingId: Long) {
    suspend operator fun invoke(): Boolean {
        if(!srcDir.exists() || !srcDir.isDirectory)
            return false
        try {
            val destDir = manager.getQuizDir(mappingId)
            // Overwrite is true, so files already in the destination are replaced.
            val copiedSuccessfully = srcDir.copyRecursively(destDir, true)
            if (copiedSuccessfully) {
                val processed = manager.runProcessTestSeriesFolder(destDir)
                try {
                    // When processing fails, the source stays in place and false is returned.
                    if (processed) srcDir.deleteRecursively()
                } catch (e: Exception) {
                    DebugLogger.log(e)
                    return false
                }
                return processed
            }
        } catch (e:Exception) {
            DebugLogger.log(e)
        }

        return false
    }
}
