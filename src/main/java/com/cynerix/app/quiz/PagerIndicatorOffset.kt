/*
 * Computes a horizontal pixel offset that slides a pager indicator along with the scroll position,
 * including partial swipes.
 */
package com.cynerix.app.quiz

import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

class PagerIndicatorOffset(
    private val pagerState: PagerState,
    private val spacingPx: Int,
    private val indicatorWidthPx: Int
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        // The position is clamped to 0..pageCount-1. coerceAtLeast keeps that range valid for an
        // empty pager. For example, page 1 with fraction 0.5, spacing 8 and width 16 gives 24 *
        // 1.5 = 36.
        val page =
            (pagerState.currentPage + pagerState.currentPageOffsetFraction)
                .coerceIn(
                    0f,
                    (pagerState.pageCount - 1).coerceAtLeast(0).toFloat()
                )
        return IntOffset(
            ((spacingPx + indicatorWidthPx) * page).toInt(),
            0
        )
    }
}
