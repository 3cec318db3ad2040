/*
 * Colours the title text and divider background with one shared colour from a boolean flow: true
 * gives `blue_900`, false gives `black_200`.
 */
package com.cynerix.quiz.ui.fragment.result

import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.Flow
import com.cynerix.app.R.color as ColorRes
import vb.ResultBinding

class TitleColorCollector(
    private val flow: Flow<Boolean>,
    private val fragment: ResultFragment,
    private val binding: ResultBinding,
) {
    /**
     * This sets no lifecycle scope or dispatcher, so callers must collect on the main thread while
     * the fragment is attached; `requireContext` throws otherwise.
     */
    suspend fun run() {
        flow.collect {
            val color =
                ContextCompat.getColor(
                    fragment.requireContext(),
                    if (it) ColorRes.blue_900 else ColorRes.black_200,
                )

            binding.title.setTextColor(color)
            binding.divider.setBackgroundColor(color)
        }
    }
}
