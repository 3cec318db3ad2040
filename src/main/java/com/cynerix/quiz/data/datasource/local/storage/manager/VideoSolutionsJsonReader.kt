/*
 * Loads saved video solutions from a UTF-8 JSON file through FileUtils' Gson and closes the reader
 * through use; an empty file or a JSON null gives null.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedVideoSolutions
import com.cynerix.quiz.utils.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

class VideoSolutionsJsonReader(private val file: File, private val utils: FileUtils) {

    fun read(): SavedVideoSolutions? {
        val type = VideoSolutionsTypeToken().type
        InputStreamReader(FileInputStream(file), Charsets.UTF_8).use { reader ->
            return utils.gson.fromJson(reader, type)
        }
    }
}
