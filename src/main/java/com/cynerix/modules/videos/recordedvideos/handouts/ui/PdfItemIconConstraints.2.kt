package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/** Constrains the title of [pdfItemConstraintLayoutContent] between [handoutIcon] and [icon]. */
internal class PdfItemIconConstraints(
    private val handoutIcon: ConstrainedLayoutReference,
    private val icon: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {

    /**
     * fillToConstraints gives the title exactly the width between handoutIcon's end and icon's
     * start, so a long name wraps there instead of pushing the action icon aside. Linking top and
     * bottom to the parent centres it vertically.
     */
    private fun applyIconConstraints(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(parent.top)
            start.linkTo(handoutIcon.end)
            bottom.linkTo(parent.bottom)
            end.linkTo(icon.start)
            width = Dimension.fillToConstraints
        }
    }

    override fun invoke(p1: ConstrainScope) {
        applyIconConstraints(p1)
    }
}
