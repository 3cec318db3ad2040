package com.cynerix.modules.videos.recordedvideos

import com.cynerix.app.MainApp
import java.io.File
import java.util.Collections

/**
 * Where downloaded files (handouts, e-books, PDFs) live: a kept folder in the app's files and a
 * temporary one in its cache. A file's name is made from its parts (folder, id, name or extension)
 * joined by "_", so the same parts always find the same file.
 */
object FileDownloadManager {

    private const val FOLDER = "downloads"

    private val downloading: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** The file name made of the given parts, e.g. ("12", "notes.pdf") → "12_notes.pdf". */
    @JvmStatic
    fun getFileName(vararg parts: Any?): String =
        parts.map { it?.toString() ?: "" }.filter { it.isNotEmpty() }.joinToString("_")

    /** The file of that name in the temporary (isTemp) or kept folder; the folder is created. */
    @JvmStatic
    @JvmOverloads
    fun getFile(fileName: String, isTemp: Boolean = false): File {
        val context = MainApp.getInstance()
        val dir = File(if (isTemp) context.cacheDir else context.filesDir, FOLDER)
        dir.mkdirs()
        return File(dir, fileName)
    }

    /** Deletes the file of that name; true when it is gone. */
    @JvmStatic
    @JvmOverloads
    fun deleteFile(fileName: String, isTemp: Boolean = false): Boolean {
        downloading.remove(fileName)
        val file = getFile(fileName, isTemp)
        return !file.exists() || file.delete()
    }

    /** Marks the file of that name as being downloaded, or not. */
    @JvmStatic
    fun setDownloading(fileName: String, active: Boolean) {
        if (active) downloading.add(fileName) else downloading.remove(fileName)
    }
}
