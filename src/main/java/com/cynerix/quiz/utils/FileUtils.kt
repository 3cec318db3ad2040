/*
 * Reads and writes JSON with the injected Gson and extracts zip archives to disk. The JSON readers
 * are inline with reified types so each parse gets the full generic type, and they run on the
 * caller's thread. The writer and the extractor switch to the IO dispatcher. unzip walks the
 * entries in order, rejects any whose resolved path leaves the destination, and streams file
 * contents through createFile.
 */
package com.cynerix.quiz.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileUtils(val gson: Gson) {
    companion object

    /**
     * Copies the stream into destFilePath in 1024-byte chunks, creating or truncating the file;
     * the caller opens and closes inputStream.
     */
    private suspend fun createFile(inputStream: InputStream, destFilePath: String) {
        return withContext(Dispatchers.IO) {
            BufferedOutputStream(FileOutputStream(destFilePath)).use { bos ->
            val bytesIn = ByteArray(1024)
            var read: Int
            // read may fill less than the buffer, so only the first read bytes are written; -1
            // marks end of stream.
            while (inputStream.read(bytesIn).also { read = it } != -1) {
                bos.write(bytesIn, 0, read)
            }
            }
        }
    }

    /** The JSON in [file] as a [T], or null when the file is missing or empty. */
    inline fun <reified T> readJsonFile(file: File): T? {
        if (!file.exists()) return null
        // The anonymous TypeToken subclass keeps T's type arguments, such as List<String>, which a
        // plain class literal would lose.
        return file.reader(Charsets.UTF_8).use { gson.fromJson<T>(it, object : TypeToken<T>() {}.type) }
    }

    /** The JSON read from [input] as a [T], or null when it is empty. */
    inline fun <reified T> readJsonFromStream(input: InputStream): T? =
        input.reader(Charsets.UTF_8).use { gson.fromJson<T>(it, object : TypeToken<T>() {}.type) }

    suspend fun saveJSONStringToFile(jsonString: String, file: File) = withContext(Dispatchers.IO) {
        // FileWriter replaces any existing content of the file.
        return@withContext BufferedWriter(FileWriter(file)).use {
            it.write(jsonString)
        }
    }

    /**
     * A rejected entry throws IOException and stops extraction, and files already written stay on
     * disk.
     */
    suspend fun unzip(zipFilePath: File, destDirectory: String) = withContext(Dispatchers.IO) {
        val destDir = File(destDirectory)
        if (!destDir.exists()) {
            destDir.mkdirs()
        }
        ZipFile(zipFilePath).use { zip ->
            for (entry in zip.entries()) {
                zip.getInputStream(entry).use { input ->
                    val filePath = destDirectory + File.separator + entry.name
                    // refuse entries that would be written outside the target directory
                    val destCanonical = destDir.canonicalPath
                    // canonicalPath resolves "..", so with destination /data/q the entry "../x"
                    // becomes /data/x and is refused; appending the separator also refuses a
                    // sibling such as /data/qq.
                    val entryCanonical = File(filePath).canonicalPath
                    if (entryCanonical != destCanonical &&
                        !entryCanonical.startsWith(destCanonical + File.separator)
                    ) {
                        throw IOException("Entry is outside of the target directory: ${entry.name}")
                    }
                    if (!entry.isDirectory) {
                        // if the entry is a file, extract it
                        val outDir = File(filePath).parentFile
                        // A file entry may come before any entry for its folder, so missing
                        // parents are created here.
                        if (outDir != null && !outDir.exists()) {
                            outDir.mkdirs()
                        }
                        createFile(input, filePath)
                    } else {
                        // if the entry is a directory, make the directory
                        val dir = File(filePath)
                        dir.mkdir()
                    }
                }
            }
        }
    }

}
