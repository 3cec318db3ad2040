/*
 * A flow collector writes a title and subtitle pair into the rating binding's two text views,
 * resolving each UiText through the fragment's context.
 */
package com.cynerix.quiz.ui.fragment.rating

import com.cynerix.quiz.ui.models.UiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.app.databinding.RatingBinding

class RatingTextCollector<T>(
    private val scope: CoroutineScope,
    private val binding: RatingBinding,
    private val fragment: RatingFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val (title, subtitle) = value as Pair<UiText?, UiText?>
        // If either part is null, the emission is ignored and the views keep their earlier text.
        if (title !== null && subtitle !== null) {
            binding.titleView.text = title.asString(fragment.requireContext())
            binding.subtitleView.text = subtitle.asString(fragment.requireContext())
        }
    }
}
