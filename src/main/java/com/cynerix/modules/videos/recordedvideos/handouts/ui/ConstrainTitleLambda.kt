/*
 * Used for the download progress indicator: it aligns the constrained element's top and bottom
 * with the captured reference and links its end to the parent's end, as ConstrainIconLambda does.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainTitleLambda(
    private val `$title`: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    fun constrainTitle(constraintAs: ConstrainScope) {
        constraintAs.top.linkTo(`$title`.top)
        constraintAs.bottom.linkTo(`$title`.bottom)
        constraintAs.end.linkTo(constraintAs.parent.end)
    }

    override fun invoke(scope: ConstrainScope) {
        constrainTitle(scope)
    }
}
