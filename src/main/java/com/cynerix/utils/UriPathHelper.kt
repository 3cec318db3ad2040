package com.cynerix.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object UriPathHelper {

    /**
     * A readable file path for the uri: a file uri's own path; a content uri's content copied into the
     * app's cache under its display name; null for anything else or when it cannot be read.
     */
    @JvmStatic
    fun getPath(uri: Uri, context: Context): String? {
        return when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> uri.path
            ContentResolver.SCHEME_CONTENT -> try {
                val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                    if (it.moveToFirst()) it.getString(0) else null
                } ?: uri.lastPathSegment ?: "shared_file"
                val target = File(context.cacheDir, File(name).name)
                context.contentResolver.openInputStream(uri)?.use { input ->
                    target.outputStream().use { input.copyTo(it) }
                } ?: return null
                target.path
            } catch (e: Exception) {
                null
            }
            else -> null
        }
    }
}
