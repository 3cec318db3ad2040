package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/** Constrains the action icon of [pdfItemConstraintLayoutContent] beside [title]. */
internal class PdfItemIconModifierConstraints(
    private val title: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {

    /**
     * With no start link, the icon keeps its own width and the title, which ends at this icon's
     * start, takes the rest of the row.
     */
    private fun applyIconModifierConstraints(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(title.top)
            bottom.linkTo(title.bottom)
            end.linkTo(parent.end)
        }
    }

    override fun invoke(p1: ConstrainScope) {
        applyIconModifierConstraints(p1)
    }
}
