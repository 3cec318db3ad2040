package com.cynerix.quiz.ui.fragment.result

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import databinding.ResultBinding

// Collects the flow on the main thread each time the owner reaches the given lifecycle state.
internal class SolutionButtonsRepeat(
    private val `$this`: LifecycleOwner,
    private val `$minActiveState`: Lifecycle.State,
    private val `$flow`: Flow<Boolean>,
    private val `$binding`: ResultBinding,
) {
    public suspend operator fun invoke() {
        // Collection is cancelled below the state and restarted on return. Invoke returns only
        // once the owner is destroyed.
        `$this`.repeatOnLifecycle(`$minActiveState`) {
            SolutionButtonsDispatch(`$flow`, `$binding`)()
        }
    }
}
