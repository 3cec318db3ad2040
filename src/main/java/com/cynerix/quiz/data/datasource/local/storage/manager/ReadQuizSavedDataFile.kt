package com.cynerix.quiz.data.datasource.local.storage.manager

import com.cynerix.quiz.data.datasource.local.storage.model.saved.QuizSavedData
import com.cynerix.quiz.utils.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

internal fun readQuizSavedDataFile(file: File, fileUtils: FileUtils): QuizSavedData? {
    // 1. Set the type for the Gson to parse the file.
    // To do this, create a subclass of TypeToken and pass the type to Gson the
    // type field
    val type = QuizSavedDataType().type
    // Throws FileNotFoundException if the file is missing; decoded as UTF-8.
    val inputStream = InputStreamReader(FileInputStream(file), Charsets.UTF_8)

    // Null when the file holds no JSON at all.
    return inputStream.use { fileUtils.gson.fromJson<QuizSavedData?>(it, type) }
}
