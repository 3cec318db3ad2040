/*
 * Deletes the file and returns false if deletion did not happen.
 */
package com.cynerix.quiz.data.repository

import java.io.File

internal fun deleteDownloadFile(file: File): Boolean {
    return file.delete()
}
