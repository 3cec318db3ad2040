/*
 * Constraint block that fills the full parent width. Vertically it stretches from the bottom of
 * the referenced pager element to the top of the bottom bar, with its height set by those two
 * links.
 */
package com.cynerix.app.quiz

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class PagerConstraints(
    private val pager : ConstrainedLayoutReference,
    private val bottomBar : ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with (constrainAs) {
            top.linkTo(pager.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(bottomBar.top)
            height = Dimension.fillToConstraints
        }
    }
}
