/*
 * Mirrors a Boolean flow onto the progress bar while the owner's lifecycle is at least
 * minActiveState: true shows it, false sets it GONE. Below that state collection is cancelled, and
 * it restarts with a fresh collect on return.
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

class VisibilityCollectOnLifecycle(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<Boolean?>,
    private val binding: QuestionContainerBinding,
    private val fragment: QuestionContainerFragment
) {
    suspend fun run() = owner.repeatOnLifecycle(minActiveState) {
        // Main.immediate keeps view writes on the main thread without redispatching when already
        // there.
        withContext(Dispatchers.Main.immediate) {
            flow.collect {
                binding.progressBar.visibility = if (it!!) View.VISIBLE else View.GONE
            }
        }
    }
}
