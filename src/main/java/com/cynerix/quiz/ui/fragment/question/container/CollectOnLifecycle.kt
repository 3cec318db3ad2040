/*
 * Collects a flow of UI states into a BindingStateCollector only while the owner's lifecycle is at
 * least the given state. Collection restarts each time the lifecycle reaches that state again and
 * is cancelled when it drops below it.
 */
package com.cynerix.quiz.ui.fragment.question.container

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.fragment.question.adapters.QuestionAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import databinding.LoadingBinding
import databinding.QuestionContainerBinding

suspend fun <T> LifecycleOwner.collectOnLifecycle(
    state: Lifecycle.State, flow: Flow<T>,
    loadingBinding: LoadingBinding, binding: QuestionContainerBinding,
    adapter: QuestionAdapter, fragment: QuestionContainerFragment
) =
    repeatOnLifecycle(state) {
        // Collection runs on the main dispatcher because the collector touches views, and
        // immediate skips a redispatch when the code is already on the main thread.
        withContext(Dispatchers.Main.immediate) {
            flow.collect(
                BindingStateCollector(
                    this,
                    loadingBinding,
                    binding,
                    adapter,
                    fragment
                )
            )
        }
    }
