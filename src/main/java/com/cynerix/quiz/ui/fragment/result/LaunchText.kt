/*
 * Shows titles from the flow in the result header while the lifecycle is at least the given state,
 * restarting collection each time that state is re-entered.
 */
package com.cynerix.quiz.ui.fragment.result

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import databinding.ResultBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

suspend fun LifecycleOwner.launchText(
    s: Lifecycle.State,
    f: Flow<String?>,
    b: ResultBinding
) {
    repeatOnLifecycle(s) {
        withContext(Dispatchers.Main.immediate) {
            f.collect(TextCollector(this, b))
        }
    }
}
