/*
 * Token that readQuizSavedDataFile hands to Gson so the JSON parses into QuizSavedData.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import com.cynerix.quiz.data.datasource.local.storage.model.saved.QuizSavedData
import com.google.gson.reflect.TypeToken

internal class QuizSavedDataType : TypeToken<QuizSavedData>()
