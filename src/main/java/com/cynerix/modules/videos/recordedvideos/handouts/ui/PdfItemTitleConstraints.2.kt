package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/** Constrains the handout icon of [pdfItemConstraintLayoutContent] to the start of [title]. */
internal class PdfItemTitleConstraints(
    private val title: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {

    /**
     * The icon is pinned to the parent's start and ends at the title's start, with top and bottom
     * matched to the title so it is centred on it. The title in turn starts at this icon's end.
     */
    private fun applyTitleConstraints(constrainAs: ConstrainScope) {
        with(constrainAs) {
            start.linkTo(parent.start)
            top.linkTo(title.top)
            bottom.linkTo(title.bottom)
            end.linkTo(title.start)
        }
    }

    override fun invoke(p1: ConstrainScope) {
        applyTitleConstraints(p1)
    }
}
