/*
 * Ties button-state handling to the owner's lifecycle by running a ButtonStateLaunchBlock over the
 * flow, binding and sheet each time the lifecycle becomes active enough.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.models.UiText
import databinding.QuestionChooserBinding
import kotlinx.coroutines.flow.Flow

class ButtonStateLifecycleCollector(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<Pair<UiText, Boolean>?>,
    private val binding: QuestionChooserBinding,
    private val sheet: QuestionChooserBottomSheet,
) {
    suspend fun run() {
        // repeatOnLifecycle starts the block whenever the lifecycle reaches minActiveState and
        // cancels it when it drops below. It returns only once the lifecycle is destroyed.
        owner.repeatOnLifecycle(minActiveState) {
            ButtonStateLaunchBlock(flow, binding, sheet).run()
        }
    }
}
