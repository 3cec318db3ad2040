package com.cynerix.utils

import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

class FileUtils2 {

    /** A stream over the file's content, or null when it cannot be opened. */
    fun openFileStream(file: File): InputStream? = try {
        BufferedInputStream(file.inputStream())
    } catch (e: IOException) {
        null
    }
}
