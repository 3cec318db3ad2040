/*
 * Places an element between handoutIcon's bottom and icon's top, linked to both parent edges. With
 * wrapContent width, the two horizontal links centre it instead of stretching it.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class HandoutItemConstraints(
    private val handoutIcon: ConstrainedLayoutReference,
    private val icon: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
  override operator fun invoke(constrainScope: ConstrainScope) {
    constrainScope.start.linkTo(constrainScope.parent.start)
    constrainScope.top.linkTo(handoutIcon.bottom)
    constrainScope.end.linkTo(constrainScope.parent.end)
    constrainScope.bottom.linkTo(icon.top)
    constrainScope.width = Dimension.wrapContent
  }
}
