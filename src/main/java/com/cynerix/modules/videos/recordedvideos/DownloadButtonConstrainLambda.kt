/*
 * Constraint block that pins a view between the parent's start and the given reference's start,
 * top and bottom to the parent, with its width filling that gap; it places the cancel button
 * before the delete button.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class DownloadButtonConstrainLambda(
    private val downloadButton: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.end.linkTo(downloadButton.start)
        constrainAs.width = Dimension.fillToConstraints
    }
}
