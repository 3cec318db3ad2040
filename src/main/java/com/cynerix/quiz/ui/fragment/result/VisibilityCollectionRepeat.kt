package com.cynerix.quiz.ui.fragment.result

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import databinding.ResultBinding

// Collects the flow on the main thread each time the owner reaches the given lifecycle state.
internal class VisibilityCollectionRepeat<T : Any>(
    private val `$this`: LifecycleOwner,
    private val `$minActiveState`: Lifecycle.State,
    private val `$flow`: Flow<T>,
    private val `$binding`: ResultBinding,
    private val `$comparisonAdapter`: ComparisonAdapter,
    private val `$fragment`: ResultFragment,
) {
    public suspend operator fun invoke() {
        // Collection is cancelled when the owner drops below the state and starts again when it
        // returns. This call suspends until the owner is destroyed.
        `$this`.repeatOnLifecycle(`$minActiveState`) {
            VisibilityCollectionDispatch(`$flow`, `$binding`, `$comparisonAdapter`, `$fragment`)()
        }
    }
}
