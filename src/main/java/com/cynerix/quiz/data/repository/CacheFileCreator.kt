/*
 * Makes sure a file exists, creating missing parent directories first, then an empty file.
 */
package com.cynerix.quiz.data.repository

import java.io.File

fun createCacheFile(file: File) {
    val cacheFileDir = file.parentFile
    if (cacheFileDir != null) {
        if (!cacheFileDir.exists()) cacheFileDir.mkdirs()
    }
    if (!file.exists()) file.createNewFile()
}
