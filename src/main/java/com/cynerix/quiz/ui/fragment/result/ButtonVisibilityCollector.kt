/*
 * Receives each Boolean from a flow and sets the result screen's solution buttons to match,
 * keeping no state between emissions.
 */
package com.cynerix.quiz.ui.fragment.result

import com.cynerix.quiz.ui.utils.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import databinding.ResultBinding

// Toggles between the solo solution button and the video/solution button pair.
public class ButtonVisibilityCollector(
    private val `$scope`: CoroutineScope,
    private val `$binding`: ResultBinding,
) : FlowCollector<Boolean> {
    /**
     * Each call sets all three buttons, so duplicate values are harmless and the last emitted
     * value decides what is shown.
     */
    public override suspend fun emit(value: Boolean) {
        if (value) {
            ViewUtils.hide(`$binding`.videoSolButton)
            ViewUtils.hide(`$binding`.solutionBtn)
            ViewUtils.show(`$binding`.solutionBtnSolo)
        } else {
            ViewUtils.show(`$binding`.videoSolButton)
            ViewUtils.show(`$binding`.solutionBtn)
            ViewUtils.hide(`$binding`.solutionBtnSolo)
        }
    }
}
