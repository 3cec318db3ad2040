/*
 * Fetches the language content map from the globally configured content provider, suspending until
 * it arrives.
 */
package com.cynerix.quiz.data.repository

import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.domain.model.LanguageContent

internal suspend fun loadLanguageMap(): Map<String, LanguageContent> {
    return Adda247Quiz.instance.quizGlobalConfig.contentProvider.fetchLanguages()
}
