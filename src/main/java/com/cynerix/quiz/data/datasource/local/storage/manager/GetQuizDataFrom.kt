package com.cynerix.quiz.data.datasource.local.storage.manager

import com.cynerix.quiz.data.datasource.local.storage.model.saved.QuizSavedData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun QuizFileManagerImpl.getQuizDataFrom(destDir: File): QuizSavedData? {

    val quizDataFile = File(destDir, "dataPlain.v3")

    // Check if the data file exists to make sure the correct zip is extracted
    if (!quizDataFile.exists()) {
        // Without the data file the folder is processed first; if that fails, nothing is read.
        if (!processTestSeriesFolder(destDir)) {
            return null
        }
    }

    // Apply the corrupted image fix to the assets folder
    val corruptedImageFix = corruptedImageFix
    // Runs on the caller's dispatcher before the read; only parsing moves to IO.
    corruptedImageFix.fixIfNotDone(File(destDir, "assets"))


    // Read the data
    val fileUtils = fileUtils
    return withContext(Dispatchers.IO) {
        readQuizSavedDataFile(quizDataFile, fileUtils)
    }
}
