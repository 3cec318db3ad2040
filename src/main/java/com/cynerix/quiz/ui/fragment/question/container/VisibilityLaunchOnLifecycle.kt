/*
 * Shows or hides the progress bar from a Boolean flow, collecting only while the owner is at least
 * minActiveState and restarting collection each time it reenters.
 */
package com.cynerix.quiz.ui.fragment.question.container

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import databinding.QuestionContainerBinding

class VisibilityLaunchOnLifecycle(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<Boolean?>,
    private val binding: QuestionContainerBinding
) {
    /**
     * Suspends until the owner is destroyed, so callers launch it in a coroutine of their own.
     */
    suspend fun run() = owner.repeatOnLifecycle(minActiveState) {
        withContext(Dispatchers.Main.immediate) {
            flow.collect {
                binding.progressBar.visibility = if (it!!) View.VISIBLE else View.GONE
            }
        }
    }
}
