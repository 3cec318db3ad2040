/*
 * Reads a UTF-8 JSON file into a string-to-string map with FileUtils' Gson; use closes the reader,
 * and parse errors reach the caller.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import com.cynerix.quiz.utils.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

class ReceivedOmrJsonReader(private val file: File, private val utils: FileUtils) {

    fun read(): Map<String, String>? {
        val type = ReceivedOmrTypeToken().type
        val reader = InputStreamReader(FileInputStream(file), Charsets.UTF_8)
        return reader.use { utils.gson.fromJson(it, type) }
    }
}
