/*
 * Reads a file's whole text and wraps it as a successful Result.
 */
package com.cynerix.quiz.data.repository

import java.io.File

internal fun readFileText(localFile: File): Result<String> {
    return Result.success(localFile.readText())

}
