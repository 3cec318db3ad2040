package com.cynerix.utils

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class FileUtils2 {

    /** A stream over the file's content, or null when it cannot be opened. */
    fun openFileStream(file: File): InputStream? = try {
        BufferedInputStream(file.inputStream())
    } catch (e: IOException) {
        null
    }

    /** The file opened for reading, or null when it cannot be opened. */
    fun openStream(file: File): FileInputStream? = try {
        FileInputStream(file)
    } catch (e: IOException) {
        null
    }
}
