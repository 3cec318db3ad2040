/*
 * Maps per-language question content to display content for the current locale and font size,
 * falling back when the locale has no entry.
 */
package com.cynerix.quiz.ui.utils

import com.cynerix.quiz.domain.model.QuestionContent
import com.cynerix.quiz.ui.models.DisplayContent
import com.cynerix.quiz.ui.models.FontSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn

fun Flow<Map<String, QuestionContent>?>.toDisplayContent(
    flow: StateFlow<String?>,
    fontSize: StateFlow<FontSize>,
    coroutineScope: CoroutineScope
): StateFlow<DisplayContent?> {
    // Waits for all three flows to emit once, then recomputes on any change; mapping runs on
    // Dispatchers.Default and the StateFlow starts eagerly at null.
    return combine(
        this,
        flow,
        fontSize
    ) { qContent, locale, fontSize ->

        if (qContent == null || locale == null) return@combine null

        qContent.findDisplayContent(locale, fontSize)
    }.flowOn(Dispatchers.Default)
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)
}

/**
 * E.g. keys FRENCH and ENGLISH with locale GERMAN yield the ENGLISH entry; an empty map yields
 * null; 'first' follows the map's iteration order.
 */
fun Map<String, QuestionContent>.findDisplayContent(
    string: String,
    fontSize: FontSize
): DisplayContent? {
    // Falls back to English, then to the first available language.
    return (get(string)
        ?: if (isNotEmpty()) {
            get("ENGLISH") ?: keys.firstOrNull()?.let { get(it) }
        } else null)?.let {
        DisplayContent(fontSize, it)
    }
}
