/*
 * Constraint block that places the title directly under the top bar and spans it across the
 * parent's full width.
 */
package com.cynerix.app.quiz

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ApplyTopBarConstraints(
    private val topBar: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        applyConstraints(constrainScope)
    }

    private fun applyConstraints(constrainAs: ConstrainScope) {
        with(constrainAs) {
            // There is no bottom link, so the title keeps its own content height.
            top.linkTo(topBar.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            width = Dimension.fillToConstraints
        }
    }
}
