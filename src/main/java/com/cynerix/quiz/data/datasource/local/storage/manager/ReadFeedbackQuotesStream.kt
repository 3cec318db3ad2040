/*
 * Parses JSON from a stream the caller supplies into a map from Int keys to lists of strings.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import com.cynerix.quiz.utils.FileUtils
import java.io.InputStream
import java.io.InputStreamReader

internal fun readFeedbackQuotesStream(input: InputStream, fileUtils: FileUtils): Map<Int, List<String>>? {
    val type = FeedbackQuotesStreamType().type

    // This function never closes the input, and Gson returns null when the input is empty.
    return fileUtils.gson.fromJson(InputStreamReader(input), type)
}
