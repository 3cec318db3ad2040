/*
 * Constraint block for the trailing action icon: its top and bottom link to the captured
 * reference's edges, centring it vertically on that element, and its end links to the parent's
 * end.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainIconLambda(
    private val `$title`: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    fun constrainIcon(constraintAs: ConstrainScope) {
        constraintAs.top.linkTo(`$title`.top)
        constraintAs.bottom.linkTo(`$title`.bottom)
        constraintAs.end.linkTo(constraintAs.parent.end)
    }

    override fun invoke(scope: ConstrainScope) {
        constrainIcon(scope)
    }
}
