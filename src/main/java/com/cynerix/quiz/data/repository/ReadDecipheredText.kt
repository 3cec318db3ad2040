/*
 * Decrypts a file's whole text into a successful Result, turning null output into empty text.
 */
package com.cynerix.quiz.data.repository

import com.cynerix.quiz.data.utils.CypherUtils
import java.io.File

internal fun readDecipheredText(file: File): Result<String> {
    return Result.success(CypherUtils.decrypt(file.readText()) ?: "")

}
