/*
 * Constraint block for the pager: it is stretched vertically between the title above and the
 * guideline text below, and horizontally across the parent.
 */
package com.cynerix.app.quiz

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ApplyGuidelineConstraints(
    private val title: ConstrainedLayoutReference,
    private val guideline: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        applyConstraints(constrainScope)
    }

    private fun applyConstraints(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(title.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(guideline.top)
            // fillToConstraints on both axes makes the pager take exactly the gap between its
            // links.
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
