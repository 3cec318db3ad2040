/*
 * Runs the file manager's corrupted-image fix over the "assets" folder inside the given
 * destination directory whenever invoked.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import java.io.File

class AssetFolderImageCheck(
    private val destDir: File,
    private val manager: QuizFileManagerImpl
) {
    suspend operator fun invoke() {
        val assetsFolder = File(destDir, "assets")
        manager.getCorruptedImageFixFor().performFix(assetsFolder)
    }
}
