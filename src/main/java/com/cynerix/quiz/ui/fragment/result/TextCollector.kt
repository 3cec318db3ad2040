/*
 * Applies emitted titles to the result screen's header.
 */
package com.cynerix.quiz.ui.fragment.result

import databinding.ResultBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class TextCollector(
    private val scope: CoroutineScope,
    private val binding: ResultBinding
) : FlowCollector<String?> {

    override suspend fun emit(title: String?) {
        // A null title leaves the last shown title in place instead of clearing it.
        if (title != null) binding.header.title.text = title
    }
}
