/*
 * Feeds a Boolean flow to SubmitButtonVisibilityCollector on the main thread, but only while the
 * owner is at least in the given state. Collection restarts with each return to that state, and
 * the call suspends until the owner is destroyed.
 */
package com.cynerix.quiz.ui.fragment.rating

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.app.databinding.RatingBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class SubmitButtonLifecycleCollector(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<Boolean>,
    private val binding: RatingBinding
) {
    suspend fun collect() {
        owner.repeatOnLifecycle(minActiveState) {
            withContext(Dispatchers.Main.immediate) {
                flow.collect(SubmitButtonVisibilityCollector(this, binding))
            }
        }
    }

}
