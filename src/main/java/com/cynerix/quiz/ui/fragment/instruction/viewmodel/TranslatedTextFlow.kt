package com.cynerix.quiz.ui.fragment.instruction.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each emitted string to the trimmed text looked up by the quiz use case,
 * keeping the original string when nothing is found.
 */
class TranslatedTextFlow(
    private val source: Flow<String?>,
    private val viewModel: InstructionViewModel
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each collect starts a fresh collection of the source, with one lookup per emitted value.
        source.collect(object : FlowCollector<String?> {
            override suspend fun emit(value: String?) {
                // Null passes through with no lookup. Translated text is trimmed, but the original
                // fallback is not.
                val translatedValue = value?.let { text ->
                    viewModel.quizViewModelOf().quizUseCase.getLanguageContent(text)?.text?.trim() ?: text
                }
                collector.emit(translatedValue)
            }

        })
    }
}
