package com.cynerix.quiz.data.datasource.local.storage.manager

import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedDifficulty
import com.cynerix.quiz.utils.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

internal fun readDifficultyMapFile(file: File, fileUtils: FileUtils): Map<Long, SavedDifficulty>? {
    // 1. Set the type for the Gson to parse the file.
    // To do this, create a subclass of TypeToken and pass the type to Gson the
    // type field
    val type = DifficultyMapType().type
    // FileInputStream throws FileNotFoundException when the file is missing; bytes are decoded as
    // UTF-8.
    val inputStream = InputStreamReader(FileInputStream(file), Charsets.UTF_8)

    // Null when the file holds no JSON at all.
    return inputStream.use { fileUtils.gson.fromJson(it, type) }
}
