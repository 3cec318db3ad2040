/*
 * Collects a flow of any non-null type into a VisibilityCollector, which also gets the binding,
 * comparison adapter, fragment and collecting scope.
 */
package com.cynerix.quiz.ui.fragment.result

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import databinding.ResultBinding

internal class VisibilityCollectionCollect<T : Any>(
    private val `$flow`: Flow<T>,
    private val `$binding`: ResultBinding,
    private val `$comparisonAdapter`: ComparisonAdapter,
    private val `$fragment`: ResultFragment,
) {
    /**
     * The scope comes from the caller's withContext block.
     */
    public suspend operator fun invoke(scope: CoroutineScope) {
        `$flow`.collect(VisibilityCollector(scope, `$binding`, `$comparisonAdapter`, `$fragment`))
    }
}
