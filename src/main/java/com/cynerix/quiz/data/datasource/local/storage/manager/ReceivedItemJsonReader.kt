/*
 * Parses a UTF-8 JSON file into a map from string keys to ReceivedItem objects, using the shared
 * Gson instance from FileUtils.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import com.cynerix.quiz.utils.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import com.cynerix.quiz.data.datasource.remote.model.ReceivedItem

class ReceivedItemJsonReader(private val file: File, private val utils: FileUtils) {

    fun read(): Map<String, ReceivedItem>? {
        val type = ReceivedItemTypeToken().type
        // The use block closes the stream even when parsing throws.
        InputStreamReader(FileInputStream(file), Charsets.UTF_8).use { reader ->
            return utils.gson.fromJson(reader, type)
        }
    }
}
