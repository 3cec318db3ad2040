/*
 * Wraps a Measurer as a semantics lambda. Each invocation passes the receiver and the measurer to
 * p_2.a unchanged.
 */
package com.cynerix.app.quiz

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.p_2

class GuidelinePageConstraintLayoutSemantics(
    private val measurer: Measurer
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        p_2.a(semantics, measurer)
    }
}
