/*
 * Places the element it is given, the progress indicator in the row content, centred vertically on
 * the title by linking both top and bottom to the title's, with its end on the parent's end.
 * Through invoke it serves as the lambda passed to constrainAs.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/** Constrains the download progress indicator of [pdfItemConstraintLayoutContent] beside [title]. */
internal class PdfItemDeleteIconConstraints(
    private val title: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {

    private fun applyDeleteIconConstraints(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(title.top)
            bottom.linkTo(title.bottom)
            end.linkTo(parent.end)
        }
    }

    override fun invoke(constrainScope: ConstrainScope) {
        applyDeleteIconConstraints(constrainScope)
    }
}
