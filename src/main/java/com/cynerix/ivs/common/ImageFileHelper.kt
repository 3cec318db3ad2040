package com.cynerix.ivs.common

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * Copies a picked or captured image into the app's cache, so it can be uploaded as a file.
 * Returns the copy's path and the image's display name ("", "" when there is nothing to read).
 */
class ImageFileHelper {
    fun getFileData(context: Context, uri: Uri?): Pair<String, String> {
        if (uri == null) return "" to ""
        val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
            ?: uri.lastPathSegment ?: "image.jpg"
        val input = context.contentResolver.openInputStream(uri) ?: return "" to name
        val copy = File(context.cacheDir, "doubt_" + System.currentTimeMillis() + "_" + File(name).name)
        input.use { source -> copy.outputStream().use { source.copyTo(it) } }
        return copy.path to name
    }
}
