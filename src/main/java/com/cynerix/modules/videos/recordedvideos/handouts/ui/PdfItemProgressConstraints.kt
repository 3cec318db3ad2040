/*
 * Constraint lambda for the download progress indicator; its links match
 * PdfItemIconModifierConstraints, so the indicator sits level with the title at the parent's end
 * edge.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class PdfItemProgressConstraints(title: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    private val title: ConstrainedLayoutReference
    init {
        this.title = title
    }
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(title.top)
        constrainAs.bottom.linkTo(title.bottom)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
