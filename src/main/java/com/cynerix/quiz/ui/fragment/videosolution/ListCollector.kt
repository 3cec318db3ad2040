/*
 * Updates the empty-state image, title and subtitle from each emitted list of ints. A null list
 * hides all three views. An empty list asks the user to select a filter. A non-empty list asks
 * them to change it and names the list's entries in the subtitle. Views are written directly, so
 * emissions must arrive on the main thread, as collectEmptyState arranges.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import com.cynerix.quiz.ui.utils.hide
import com.cynerix.quiz.ui.utils.show
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.app.R.string as StringRes
import vb.VideoSolutionContainerBinding

class ListCollector<T>(
    private val scope: CoroutineScope,
    private val binding: VideoSolutionContainerBinding,
    private val fragment: VideoSolutionContainerFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Callers must emit List<Int>? values; the type parameter is cast away here.
        @Suppress("UNCHECKED_CAST")
        (value as List<Int>?).also { list ->
            if (list == null) {
                binding.emptyContainerImage.hide()
                binding.emptyContainerTitle.hide()
                binding.emptyContainerSubTitle.hide()
            } else {
                when {
                    list.isEmpty() -> {
                        binding.emptyContainerTitle.text =
                            fragment.getString(StringRes.q_select_the_filter)
                        binding.emptyContainerSubTitle.text =
                            fragment.getString(StringRes.q_select_filer)

                    }

                    else -> {
                        binding.emptyContainerTitle.text =
                            fragment.getString(StringRes.q_change_the_filter)
                        // Each id goes through QuoteStringResource and is joined with the default
                        // ", " separator, so two ids become "a, b" as the format argument.
                        binding.emptyContainerSubTitle.text =
                            fragment.getString(
                                StringRes.q_no_question_to_show,
                                list.joinToString(transform = QuoteStringResource(fragment))
                            )
                    }
                }
                // Shown only after both title and subtitle text are set in either non-null branch.
                binding.emptyContainerImage.show()
                binding.emptyContainerTitle.show()
                binding.emptyContainerSubTitle.show()
            }
        }
    }
}
