package com.cynerix.quiz.ui.fragment.result

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import databinding.ResultBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

// Collects the flow on the main thread while the owner is at least in minActiveState.
internal suspend fun <T> LifecycleOwner.ResultFragmentLifecycleCollector(minActiveState: Lifecycle.State, flow: Flow<T>, fragment: ResultFragment, binding: ResultBinding) = repeatOnLifecycle(minActiveState) {
    // Immediate main dispatch runs collection without an extra hop when already on the main
    // thread. repeatOnLifecycle cancels it below minActiveState and restarts it on return.
    withContext(Dispatchers.Main.immediate) {
        flow.collect(ResultBindingCollector<T>(this, fragment, binding))
    }
}
