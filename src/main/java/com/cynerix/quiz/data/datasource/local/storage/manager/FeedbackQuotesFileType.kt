/*
 * Gives Gson the full Map<Int, List<String>> type used by readFeedbackQuotesFile.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import com.google.gson.reflect.TypeToken

internal class FeedbackQuotesFileType : TypeToken<Map<Int, List<String>>>()
