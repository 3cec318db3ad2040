/*
 * Switches to the main dispatcher and collects the flow there through VisibilityCollectionCollect,
 * passing the withContext block's scope.
 */
package com.cynerix.quiz.ui.fragment.result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import databinding.ResultBinding

internal class VisibilityCollectionDispatch<T : Any>(
    private val `$flow`: Flow<T>,
    private val `$binding`: ResultBinding,
    private val `$comparisonAdapter`: ComparisonAdapter,
    private val `$fragment`: ResultFragment,
) {
    public suspend operator fun invoke() {
        // Returns only once collection ends or the caller is cancelled, for example when
        // repeatOnLifecycle stops.
        withContext(Dispatchers.Main.immediate) {
            VisibilityCollectionCollect(`$flow`, `$binding`, `$comparisonAdapter`, `$fragment`)(this)
        }
    }
}
