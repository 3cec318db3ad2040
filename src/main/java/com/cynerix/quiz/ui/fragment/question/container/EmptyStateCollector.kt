/*
 * Renders the question container's empty-state area from a flow of nullable lists. A null value
 * hides the image, title and subtitle. Any list, empty or not, fills in the two texts and then
 * shows all three views.
 */
package com.cynerix.quiz.ui.fragment.question.container

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.quiz.ui.utils.hide
import com.cynerix.quiz.ui.utils.show
import com.cynerix.app.R.string as StringIds
import databinding.QuestionContainerBinding

/**
 * Hides the empty-state views for a null list; otherwise shows them with a hint on the selected filters.
 */
class EmptyStateCollector<T>(
    private val scope: CoroutineScope,
    private val binding: QuestionContainerBinding,
    private val fragment: QuestionContainerFragment,
) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null value hides the views but leaves their texts unchanged; the cast means T is
        // expected to be a list type.
        when (val list = value as List<*>?) {
            null -> {
                binding.emptyContainerImage.hide()
                binding.emptyContainerTitle.hide()
                binding.emptyContainerSubTitle.hide()
            }

            else -> {
                if (list.isEmpty()) {
                    binding.emptyContainerTitle.text =
                        fragment.getString(StringIds.q_select_the_filter)
                    binding.emptyContainerSubTitle.text =
                        fragment.getString(StringIds.q_select_filer)
                } else {
                    binding.emptyContainerTitle.text =
                        fragment.getString(StringIds.q_change_the_filter)
                    // Each element goes through FilterLabelFormatter.formatQuoted, and the results
                    // are joined with the default comma-and-space separator, so two filters become
                    // one string such as first, second inside the no-question message.
                    binding.emptyContainerSubTitle.text =
                        fragment.getString(
                            StringIds.q_no_question_to_show,
                            list.joinToString(transform = FilterLabelFormatter(fragment)::formatQuoted)
                        )
                }
                binding.emptyContainerImage.show()
                binding.emptyContainerTitle.show()
                binding.emptyContainerSubTitle.show()
            }
        }
    }
}
