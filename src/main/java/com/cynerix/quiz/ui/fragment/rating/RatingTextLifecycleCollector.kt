/*
 * Writes feedback text from a flow into the rating layout's text field while the owner's lifecycle
 * is at least the given state. The outer class restarts collection each time that state is reached
 * and cancels it when the state is left, and the inner collector sets each non-null value on the
 * field.
 */
package com.cynerix.quiz.ui.fragment.rating

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import databinding.RatingBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class RatingTextLifecycleCollector(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<String?>,
    private val binding: RatingBinding,
    private val fragment: RatingFragment
) {
    /**
     * This does not return until the owner's lifecycle is destroyed, so it needs its own
     * coroutine.
     */
    suspend fun collect() {
        owner.repeatOnLifecycle(minActiveState) {
            // The collector writes to a view, so it runs on the main thread.
            withContext(Dispatchers.Main.immediate) {
                flow.collect(FeedbackTextCollector(this, binding, fragment))
            }
        }
    }
}

class FeedbackTextCollector internal constructor(
    private val scope: CoroutineScope,
    private val binding: RatingBinding,
    private val fragment: RatingFragment
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // A null value leaves the current text as it is.
        value?.also {
            binding.feedbackTxt.setText(it)
        }
    }
}
