/*
 * Writes each non-empty emitted title into the title view; an empty string is skipped, so the
 * previous title stays.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import kotlinx.coroutines.flow.FlowCollector
import databinding.VideoSolutionContainerBinding

class TitleCollector(private val binding: VideoSolutionContainerBinding) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (value.isNotEmpty()) {
            binding.titleView.text = value
        }
    }

}
